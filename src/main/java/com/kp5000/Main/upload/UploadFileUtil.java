/*
 * Static helpers that turn byte counts into readable sizes and percentages.
 */
package com.kp5000.Main.upload;

import java.text.DecimalFormat;

/**
 * 小数点两位
 */
public class UploadFileUtil {

    /**
     * Picks the largest unit whose value exceeds 1: 1536 gives 1.50 KB, while exactly 1024 gives
     * 1024.00 B because k is 1, not above it.
     */
    public static String formatSize(long size){
        double k	=	size/1024.0;
        double m	=	k/1024.0;
        double g	=	m/1024.0;
        double t	=	g/1024.0;
        DecimalFormat dec	=	new DecimalFormat("0.00");
        if(t>1)                         return	dec.format(t).concat(" TB");
        else	if(g>1)           return	dec.format(g).concat(" GB");
        else	if(m>1)           return	dec.format(m).concat(" MB");
        else	if(k>1)           return	dec.format(k).concat(" KB");
        else	return dec.format((double)(size)).concat(" B");
    }
    //算除法 percent
    public static float percentOf(long leftSize, long totalSize){
        if(leftSize > totalSize || totalSize==0){
            return 0;
        }else{
            // Truncates to two decimals: 1 of 3 gives 3333, then 33.33. A part larger than the
            // total, or a total of zero, returns 0.
            return  (int)((double)leftSize*10000/(double)totalSize)*1.0f/100;
        }
    }
    public static int percentOfInt(long leftSize, long totalSize){
        return (int) percentOf(leftSize, totalSize);
    }
}
