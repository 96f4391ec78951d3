// Stand-in for com.stx.xhb.xbanner.transformers.Transformer: the page change effects (the
// stand-in pages plainly for each).
package com.stx.xhb.xbanner.transformers;

public enum Transformer {
    Default, Alpha, Rotate, Cube, Flip, Accordion, ZoomFade, Zoom, ZoomStack, Stack, Depth, Scale
}
