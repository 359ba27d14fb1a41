/*
 * Supplies the lip and hair colour choices as lists of ColorItem, each pairing a swatch drawable
 * with a packed int colour. Two pairs of parallel arrays hold the data. getLipItems and
 * getHairItems zip each pair by index into a static list. Each call clears and refills that same
 * list, so a list obtained earlier is the same object and changes with it.
 */
package com.garreza.camera.config;

import com.garreza.camera.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPalette {

    /**
     * Entry i pairs with lipColors[i], and both arrays have 16 entries. lipColors must be at least
     * as long, because getLipItems walks this array's length.
     */
    private static int[]  lipDrawables = {
            R.drawable.lip_pink1,
            R.drawable.lip_pink2,
            R.drawable.lip_pink3,
            R.drawable.lip_pink4,
            R.drawable.lip_red1,
            R.drawable.lip_red2,
            R.drawable.lip_red3,
            R.drawable.lip_red4,
            R.drawable.lip_purple1,
            R.drawable.lip_purple2,
            R.drawable.lip_soil1,
            R.drawable.lip_soil2,
            R.drawable.lip_black1,
            R.drawable.lip_grey1,
            R.drawable.lip_blue1,
            R.drawable.lip_green1
    };

    private static int[] lipColors = {
            -2131269996, //pink1
            -1711975831, //pink2
            -1275379083,//pink3
            -841726585,//pink4

            -1712957380,//red1
            -2131731374,//red2
            -1275113894,//red3
            -841277403,//red4

            -846969879,//purple1
            -1715770391,//purple2
            -846639550,//soil1
            -1279821455,//soil2
            -432855513,//black
            -1283820941,//grey
            -1286187318,//blue
            -853245399//green
    };

    /**
     * Parallel to hairColors, with 24 entries each. Adding a drawable needs a colour at the same
     * index, or getHairItems throws ArrayIndexOutOfBoundsException.
     */
    private static int[] hairDrawables = {
            R.drawable.h_pink1,
            R.drawable.h_pink2,
            R.drawable.h_pink3,
            R.drawable.h_red1,
            R.drawable.h_red2,
            R.drawable.h_red3,
            R.drawable.h_purple1,
            R.drawable.h_purple2,
            R.drawable.h_yellow1,
            R.drawable.h_orange1,
            R.drawable.h_brown1,
            R.drawable.h_brown2,
            R.drawable.h_gold1,
            R.drawable.h_blue1,
            R.drawable.h_blue2,
            R.drawable.h_blue3,
            R.drawable.h_green1,
            R.drawable.h_green2,
            R.drawable.h_green3,
            R.drawable.h_grey1,
            R.drawable.h_grey2,
            R.drawable.h_grey3,
            R.drawable.h_black1,
            R.drawable.h_white1
    };

    private static int[] hairColors = {
            -847897275,//pink1
            -1717551501,//pink2
            -1714525285,//pink3
            -426171067,//red1
            -843699659,//red2
            -1275108250,//red3
            -1284757377,//purple1
            -1713866777,//purple2
            -1712419840,//yellow1
            -1278451901,//orange1
            -1281001134,//brown1
            -1281988522,//brown2
            -1711286621,//gold1
            -1290262910,//blue1
            -1724546105,//blue2
            -2142849567,//blue3
            -1723293625,//green1
            -1728009591,//green2
            -2139301954,//green3
            -1283624855,//grey1
            -1286055576,//grey2
            -1284283267,//grey3
            -852940495, //black1
            -1712592677 //white1
    };

    private static List<ColorItem> lipItems = new ArrayList<>();
    private static List<ColorItem> hairItems = new ArrayList<>();

    public static List<ColorItem> getHairItems(){
        // Clearing first keeps repeated calls from appending duplicates. For example, index 3
        // yields h_red1 paired with the red1 colour.
        hairItems.clear();
        for(int i=0; i<hairDrawables.length; i++){
            ColorItem item = new ColorItem();
            item.resId = hairDrawables[i];
            item.color = hairColors[i];
            hairItems.add(item);
        }
        return hairItems;
    }

    public static List<ColorItem> getLipItems(){
        // Same rebuild as getHairItems. For example, index 4 pairs lip_red1 with the red1 colour.
        lipItems.clear();
        for(int i=0; i<lipDrawables.length; i++){
            ColorItem item = new ColorItem();
            item.resId = lipDrawables[i];
            item.color = lipColors[i];
            lipItems.add(item);
        }
        return lipItems;
    }

    /**
     * resId is shown by ColorViewHolder as the swatch thumbnail, and color is the value paired
     * with it by index.
     */
    public static class ColorItem{
        public int resId;
        public int color;
    }




}
