/*
 * Plain mutable holder for a pair of integer coordinates, x and y.
 */
package com.telnodor.shuke.help.view.fivefamily;

/**
 * 坐标（x， y）
 */
public class Coordinate {
    public int x;
    public int y;
}
