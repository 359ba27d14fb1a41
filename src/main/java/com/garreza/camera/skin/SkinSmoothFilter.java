/*
 * Smooths skin in a bitmap and then boosts local contrast, splitting the rows among five threads.
 * smooth copies the pixels into two int arrays shared by every worker. Each SmoothWorker runs
 * boxFilterBlend over its band (reading inPixels, writing outPixels), waits on a five-party
 * CyclicBarrier, then runs boxFilterChannels over the same band (reading outPixels, writing back
 * into inPixels). Both passes slide box sums over the image, repeating edge rows and columns
 * through clampIndex. Each thread writes only its own rows but reads neighbouring rows from any
 * band.
 */
package com.garreza.camera.skin;

import android.graphics.Bitmap;


import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

public class SkinSmoothFilter {

    /**
     * Rows are split into five bands, and each band runs two passes on its own thread. The call
     * blocks until all workers finish and returns a new RGB_565 bitmap, or throws
     * IllegalStateException if interrupted while waiting. srcBitmap is only read.
     */
    public Bitmap smooth(Bitmap srcBitmap, int level) {
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        // Both arrays hold the whole image row-major with stride w, and the workers index them as
        // y·w + x.
        int[] inPixels = new int[w * h];
        int[] outPixels = new int[w * h];
        srcBitmap.getPixels(inPixels, 0, w, 0, 0, w, h);
        // With h = 800, numRow is 160 and the bands are rows 0–160, 161–320, 321–480, 481–640 and
        // 641–799, so every row is covered once. When h < 5, numRow is 0: the first band is row 0,
        // the middle three are empty, and the last takes rows 1 to h−1.
        int numRow = h / 5;
        // The radius is 2% of the longer side, truncated: 1000×800 gives 20, a 41×41 window. Below
        // 50 pixels it is 0 and the window is the pixel itself.
        int radius = (int) (0.02 * Math.max(w, h));
        // The weight of the source colour, out of 256, when blending skin pixels. Source
        // 200 and smoothed 180 give (200·50 + 180·205) >> 8 = 183.
        int srcWeight = 50;

        // There is one party per worker, and each worker awaits once. The barrier therefore trips
        // only after all five have finished the first pass, including workers whose band is empty.
        CyclicBarrier barrier = new CyclicBarrier(5);
        Thread thread1 = new Thread(new SmoothWorker(barrier, inPixels, outPixels, w, h, radius, level, srcWeight, 0, numRow));
        Thread thread2 = new Thread(new SmoothWorker(barrier, inPixels, outPixels, w, h, radius, level, srcWeight, numRow + 1, numRow * 2));
        Thread thread3 = new Thread(new SmoothWorker(barrier, inPixels, outPixels, w, h, radius, level, srcWeight, numRow * 2 + 1, numRow * 3));
        Thread thread4 = new Thread(new SmoothWorker(barrier, inPixels, outPixels, w, h, radius, level, srcWeight, numRow * 3 + 1, numRow * 4));
        Thread thread5 = new Thread(new SmoothWorker(barrier, inPixels, outPixels, w, h, radius, level, srcWeight, numRow * 4 + 1, h - 1));

        thread1.start();
        thread2.start();
        thread3.start();
        thread4.start();
        thread5.start();

        try {
            // join also makes every worker's writes to inPixels visible to this thread before the
            // bitmap is built.
            thread1.join();
            thread2.join();
            thread3.join();
            thread4.join();
            thread5.join();
        } catch (InterruptedException e) {
            // The workers may still be writing the pixels, so no bitmap is built from them.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }

        // The second pass of each worker writes its result back into inPixels.
        Bitmap dstBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        dstBitmap.setPixels(inPixels, 0, w, 0, 0, w, h);

        return dstBitmap;
    }

    /**
     * A fixed RGB rule applied to the smoothed colour. (200, 150, 120) passes: r > 95, g > 40, b >
     * 20, r is largest, max − min = 80 and |r − g| = 50. (200, 190, 120) fails because |r − g| =
     * 10.
     */
    private boolean isSkinTone(int r, int g, int b) {
        return r > 95 && g > 40 && b > 20
                && r > g && r > b
                && (maxOfThree(r, g, b) - minOfThree(r, g, b)) > 15
                && Math.abs(r - g) > 15;
    }

    private int minOfThree(int a, int b, int c) {
        int min = a > b ? b : a;
        return min > c ? c : min;
    }

    private int maxOfThree(int a, int b, int c) {
        int max = a < b ? b : a;
        return max < c ? c : max;
    }

    // Variance-based smoothing over running box sums; only skin-toned pixels are blended
    // with their smoothed value, the rest keep their original colour.
    private int[] boxFilterBlend(int[] inPixels, int[] outPixels, int width, int height, int radius, int level, int startIndex, int endIndex, int srcWeight) {
        // eps sets how much variance counts as detail: level 3 gives 3·3·5 + 10 = 55, level 0
        // gives 10. A higher level needs more variance before a pixel keeps its own value, so more
        // of the image is pulled toward the mean.
        int eps = level * level * 5 + 10;
        int sumR, sumG, sumB, sumRR, sumGG, sumBB, index;
        int pa, pr, pg, pb;
        float meanR, meanB, meanG, kR, kG, kB, varR, varG, varB;
        // Per-column sums of each channel and of its square over the vertical window, one entry
        // per x; they slide down one row after each output row.
        int[] surfaceRArray = new int[width];
        int[] surfaceGArray = new int[width];
        int[] surfaceBArray = new int[width];
        int[] surfaceRRArray = new int[width];
        int[] surfaceGGArray = new int[width];
        int[] surfaceBBArray = new int[width];
        int n = 2 * radius + 1;
        // d is the window area used for every mean, even at the edges, because clampIndex repeats
        // edge pixels instead of shrinking the window. The squared sums fit in an int while d·255²
        // < 2³¹, which holds up to radius 90 (a longer side below 4550 pixels).
        int d = n * n;
        for (int i = 0; i < width; i++) {
            sumR = 0;
            sumG = 0;
            sumB = 0;
            sumRR = 0;
            sumGG = 0;
            sumBB = 0;
            // Seeds the column sums with rows startIndex − radius to startIndex + radius, clamped;
            // the band starting at row 0 counts row 0 radius + 1 times.
            for (int j = -radius; j <= radius; j++) {
                index = j + startIndex;
                index = clampIndex(index, height);
                index = index * width + i;
                pa = inPixels[index];
                pr = (pa >> 16) & 0xff;
                pg = (pa >> 8) & 0xff;
                pb = pa & 0xff;
                sumR += pr;
                sumG += pg;
                sumB += pb;
                sumRR += pr * pr;
                sumGG += pg * pg;
                sumBB += pb * pb;
            }
            surfaceRArray[i] = sumR;
            surfaceGArray[i] = sumG;
            surfaceBArray[i] = sumB;
            surfaceRRArray[i] = sumRR;
            surfaceGGArray[i] = sumGG;
            surfaceBBArray[i] = sumBB;
        }
        for (int y = startIndex; y <= endIndex; y++) {
            sumR = 0;
            sumG = 0;
            sumB = 0;
            sumRR = 0;
            sumGG = 0;
            sumBB = 0;
            int index0 = y * width;
            // The first pixel's source colour is kept here because it is the value written,
            // blended or not, for column 0.
            int pa0 = inPixels[index0];
            int preP0R = (pa0 >> 16) & 0xff;
            int preP0G = (pa0 >> 8) & 0xff;
            int preP0B = pa0 & 0xff;
            // The horizontal window for x = 0 spans columns −radius..radius, clamped, so column 0
            // is counted radius + 1 times.
            for (int j = -radius; j <= radius; j++) {
                index = j + 0;
                index = clampIndex(index, width);
                sumR += surfaceRArray[index];
                sumG += surfaceGArray[index];
                sumB += surfaceBArray[index];
                sumRR += surfaceRRArray[index];
                sumGG += surfaceGGArray[index];
                sumBB += surfaceBBArray[index];
            }
            index = y * width;
            pa = inPixels[index];
            pb = pa & 0xff;
            pg = (pa >> 8) & 0xff;
            pr = (pa >> 16) & 0xff;
            meanR = sumR / d;
            meanG = sumG / d;
            meanB = sumB / d;
            varR = (sumRR - ((float) sumR * (float) sumR / (float) d)) / d;
            varG = (sumGG - ((float) sumG * (float) sumG / (float) d)) / d;
            varB = (sumBB - ((float) sumB * (float) sumB / (float) d)) / d;
            // k = var / (var + eps) is near 0 in flat areas, giving the box mean, and near 1 at
            // edges, keeping the source. Example: var 55 with eps 55 gives k = 0.5, so source 200
            // with mean 180 becomes 190.
            kR = varR / (varR + eps);
            pr = (int) (meanR * (1.0f - kR) + pr * kR);
            kG = varG / (varG + eps);
            pg = (int) (meanG * (1.0f - kG) + pg * kG);
            kB = varB / (varB + eps);
            pb = (int) (meanB * (1.0f - kB) + pb * kB);
            // The test uses the filtered colour, but a pixel that fails it is written with its
            // unchanged source value.
            if (isSkinTone(pr, pg, pb)) {
                preP0B = (preP0B * srcWeight + pb * (255 - srcWeight)) >> 8;
                preP0G = (preP0G * srcWeight + pg * (255 - srcWeight)) >> 8;
                preP0R = (preP0R * srcWeight + pr * (255 - srcWeight)) >> 8;
            }
            outPixels[y * width] = (preP0R & 0x000000ff) << 16 | (preP0G & 0x000000ff) << 8 | (preP0B & 0x000000ff);
            for (int x = 1; x < width; x++) {
                index = y * width + x;
                pa = inPixels[index];
                int srcB = pa & 0xff;
                int srcG = (pa >> 8) & 0xff;
                int srcR = (pa >> 16) & 0xff;
                // Moving from x − 1 to x adds column x + radius and drops column x − radius − 1,
                // both clamped, so the sums always match the clamped window around x. With radius
                // 2 at x = 1, column 3 enters and column 0 (clamped from −2) leaves.
                index = x + radius;
                index = clampIndex(index, width);
                sumR += surfaceRArray[index];
                sumG += surfaceGArray[index];
                sumB += surfaceBArray[index];
                sumRR += surfaceRRArray[index];
                sumGG += surfaceGGArray[index];
                sumBB += surfaceBBArray[index];
                index = x - radius;
                index = index - 1;
                index = clampIndex(index, width);
                sumR -= surfaceRArray[index];
                sumG -= surfaceGArray[index];
                sumB -= surfaceBArray[index];
                sumRR -= surfaceRRArray[index];
                sumGG -= surfaceGGArray[index];
                sumBB -= surfaceBBArray[index];
                meanR = sumR / d;
                meanG = sumG / d;
                meanB = sumB / d;
                varR = (sumRR - ((float) sumR * (float) sumR / (float) d)) / d;
                varG = (sumGG - ((float) sumG * (float) sumG / (float) d)) / d;
                varB = (sumBB - ((float) sumB * (float) sumB / (float) d)) / d;
                kR = varR / (varR + eps);
                pr = (int) (meanR * (1.0f - kR) + srcR * kR);
                kG = varG / (varG + eps);
                pg = (int) (meanG * (1.0f - kG) + srcG * kG);
                kB = varB / (varB + eps);
                pb = (int) (meanB * (1.0f - kB) + srcB * kB);
                if (isSkinTone(pr, pg, pb)) {
                    srcB = (srcB * srcWeight + pb * (255 - srcWeight)) >> 8;
                    srcG = (srcG * srcWeight + pg * (255 - srcWeight)) >> 8;
                    srcR = (srcR * srcWeight + pr * (255 - srcWeight)) >> 8;
                }
                outPixels[y * width + x] = (srcR & 0xff) << 16 | (srcG & 0xff) << 8 | (srcB & 0xff);
            }
            // Slide the column sums down by one row.
            for (int x = 0; x < width; x++) {
                // Row y + radius + 1 enters and row y − radius leaves, both clamped. Only inPixels
                // is read here, which no thread writes during this pass.
                index = y + radius + 1;
                index = clampIndex(index, height);
                index = index * width + x;
                int entering = inPixels[index];
                index = y - radius;
                index = clampIndex(index, height);
                index = index * width + x;
                pa = inPixels[index];
                pb = pa & 0xff;
                pg = (pa >> 8) & 0xff;
                pr = (pa >> 16) & 0xff;
                surfaceRRArray[x] -= pr * pr;
                surfaceGGArray[x] -= pg * pg;
                surfaceBBArray[x] -= pb * pb;
                pb = entering & 0xff;
                pg = (entering >> 8) & 0xff;
                pr = (entering >> 16) & 0xff;
                surfaceRRArray[x] += pr * pr;
                surfaceGGArray[x] += pg * pg;
                surfaceBBArray[x] += pb * pb;
                index = y + radius + 1;
                index = clampIndex(index, height);
                index = index * width + x;
                pa = inPixels[index];
                pb = pa & 0xff;
                pg = (pa >> 8) & 0xff;
                pr = (pa >> 16) & 0xff;
                surfaceRArray[x] += pr;
                surfaceGArray[x] += pg;
                surfaceBArray[x] += pb;
                index = y - radius;
                index = clampIndex(index, height);
                index = index * width + x;
                pa = inPixels[index];
                pb = pa & 0xff;
                pg = (pa >> 8) & 0xff;
                pr = (pa >> 16) & 0xff;
                surfaceRArray[x] -= pr;
                surfaceGArray[x] -= pg;
                surfaceBArray[x] -= pb;
            }
        }
        return outPixels;
    }

    /**
     * Repeats the edge: −3 becomes 0 and maxLength + 2 becomes maxLength − 1. maxLength must be at
     * least 1.
     */
    private int clampIndex(int index, int maxLength) {
        if (index < 0) {
            index = 0;
        } else if (index >= maxLength) {
            index = maxLength - 1;
        }
        return index;
    }

    // Scales each channel's distance from its box mean by gain (sharpening for gain > 1).
    private int[] boxFilterChannels(int[] inPixels, int[] outPixels, int width, int height, int radius, float gain, int startIndex, int endIndex) {
        int sumR, sumG, sumB, index;
        int pa, pr, pg, pb;
        int[] surfaceRArray = new int[width];
        int[] surfaceGArray = new int[width];
        int[] surfaceBArray = new int[width];
        int n = 2 * radius + 1;
        // The worker calls this pass with radius 4, so d = 81 and the plain channel sums stay far
        // inside int range. Means here are integer divisions, truncated.
        int d = n * n;
        for (int i = 0; i < width; i++) {
            sumR = 0;
            sumG = 0;
            sumB = 0;
            for (int j = -radius; j <= radius; j++) {
                index = j + startIndex;
                index = clampIndex(index, height);
                index = index * width + i;
                pa = inPixels[index];
                pr = (pa >> 16) & 0xff;
                pg = (pa >> 8) & 0xff;
                pb = pa & 0xff;
                sumR += pr;
                sumG += pg;
                sumB += pb;
            }
            surfaceRArray[i] = sumR;
            surfaceGArray[i] = sumG;
            surfaceBArray[i] = sumB;
        }
        for (int y = startIndex; y <= endIndex; y++) {
            sumR = 0;
            sumG = 0;
            sumB = 0;
            for (int j = -radius; j <= radius; j++) {
                index = j;
                index = clampIndex(index, width);
                sumR += surfaceRArray[index];
                sumG += surfaceGArray[index];
                sumB += surfaceBArray[index];
            }

            index = y * width;
            pa = inPixels[index];
            pb = pa & 0xff;
            pg = (pa >> 8) & 0xff;
            pr = (pa >> 16) & 0xff;
            int meanR = sumR / d, meanG = sumG / d, meanB = sumB / d;
            // With gain 1.5, pixel 120 with mean 100 becomes 130. clampByte is needed because
            // gain > 1 can push past either end of 0..255.
            pr = clampByte((int) ((pr - meanR) * gain + meanR));
            pg = clampByte((int) ((pg - meanG) * gain + meanG));
            pb = clampByte((int) ((pb - meanB) * gain + meanB));
            outPixels[y * width] = (pr & 0xff) << 16 | (pg & 0xff) << 8 | (pb & 0xff);

            for (int x = 1; x < width; x++) {
                index = y * width + x;
                pa = inPixels[index];
                pb = pa & 0xff;
                pg = (pa >> 8) & 0xff;
                pr = (pa >> 16) & 0xff;

                index = x + radius;
                index = clampIndex(index, width);
                sumR += surfaceRArray[index];
                sumG += surfaceGArray[index];
                sumB += surfaceBArray[index];

                index = x - radius;
                index = index - 1;
                index = clampIndex(index, width);
                sumR -= surfaceRArray[index];
                sumG -= surfaceGArray[index];
                sumB -= surfaceBArray[index];

                meanR = sumR / d;
                meanG = sumG / d;
                meanB = sumB / d;
                pr = clampByte((int) ((pr - meanR) * gain + meanR));
                pg = clampByte((int) ((pg - meanG) * gain + meanG));
                pb = clampByte((int) ((pb - meanB) * gain + meanB));
                outPixels[y * width + x] = (pr & 0xff) << 16 | (pg & 0xff) << 8 | (pb & 0xff);

            }
            // Slides the column sums down a row the same way as boxFilterBlend: row y − radius
            // leaves and row y + radius + 1 enters, both clamped.
            for (int x = 0; x < width; x++) {
                index = y - radius;
                index = clampIndex(index, height);
                index = index * width + x;
                pa = inPixels[index];

                pr = (pa >> 16) & 0xff;
                pg = (pa >> 8) & 0xff;
                pb = pa & 0xff;
                surfaceRArray[x] -= pr;
                surfaceGArray[x] -= pg;
                surfaceBArray[x] -= pb;

                index = y + radius + 1;
                index = clampIndex(index, height);
                index = index * width + x;
                pa = inPixels[index];

                pr = (pa >> 16) & 0xff;
                pg = (pa >> 8) & 0xff;
                pb = pa & 0xff;
                surfaceRArray[x] += pr;
                surfaceGArray[x] += pg;
                surfaceBArray[x] += pb;

            }
        }
        return outPixels;
    }

    /**
     * Pins a channel to 0..255: −20 becomes 0 and 300 becomes 255.
     */
    private int clampByte(int value) {
        if (value < 0) {
            value = 0;
        } else if (value > 255) {
            value = 255;
        }
        return value;
    }

    /**
     * A non-static inner class, so run can call the enclosing filter's private passes. All five
     * instances share the same two arrays and barrier and differ only in startIndex and endIndex,
     * the inclusive rows they write.
     */
    public class SmoothWorker implements Runnable {
        CyclicBarrier barrier;
        int[] inPixels;
        int[] outPixels;
        int width;
        int height;
        int radius;
        int level;
        int startIndex;
        int endIndex;
        int srcWeight;

        public SmoothWorker(CyclicBarrier barrier, int[] inPixels, int[] outPixels, int width, int height,
                            int radius, int level, int srcWeight, int startIndex, int endIndex) {
            this.barrier = barrier;
            this.inPixels = inPixels;
            this.outPixels = outPixels;
            this.width = width;
            this.height = height;
            this.radius = radius;
            this.level = level;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.srcWeight = srcWeight;
        }

        @Override
        public void run() {
            boxFilterBlend(inPixels, outPixels, width, height, radius, level, startIndex, endIndex, srcWeight);
            // Wait until all rows are smoothed before the second pass reads neighbouring rows.
            try {
                // Besides ordering the reads, this wait stops the second pass from writing into
                // inPixels while another worker's first pass still reads it.
                barrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e1) {
                e1.printStackTrace();
            }

            // The second pass reads the smoothed outPixels and writes into inPixels with a 9×9
            // window and gain 1.5, over this worker's same band of rows.
            boxFilterChannels(outPixels, inPixels, width, height, 4, 1.5f, startIndex, endIndex);
        }
    }
}
