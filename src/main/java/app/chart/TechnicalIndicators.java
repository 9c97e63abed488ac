/*
 * Static helpers for chart indicators over double arrays, plus HHMMSS time arithmetic and axis
 * interval sizing. The value -1.0E20 marks a slot with no value. The averaging functions skip
 * leading markers in their input and fill their own warm-up slots with it. The composites
 * (rollingVariance on simpleMovingAverage, rollingStdDev on rollingVariance, macdLine on
 * emaWeighted) keep a marker wherever their input had one. Functions return null when the input
 * has fewer usable values than the window, and times are integers such as 93000 for 9:30:00.
 */
package app.chart;

import app.chart.draw.ChartRect;

public class TechnicalIndicators {
    /**
     * Maximum of the window values ending at each index: [3, 1, 4, 1, 5] with window 3 gives
     * [marker, marker, 4, 4, 5]. The maximum starts at 0.0, so a window of only negative values
     * reports 0.
     */
    public static double[] rollingMax(double[] values, int window) {
        if (values.length < window) {
            return null;
        }
        double[] results = new double[values.length];
        for (int index = 0; index < window; index++) {
            results[index] = -1.0E20d;
        }
        for (int index = window - 1; index < values.length; index++) {
            double maxima = 0.0d;
            // around runs from index - window to index - 1 and reads around + 1, covering exactly
            // window values.
            for (int around = index - window; around + 1 <= index; around++) {
                maxima = Math.max(maxima, values[around + 1]);
            }
            results[index] = maxima;
        }
        return results;
    }

    public static double[] rollingMin(double[] values, int size) {
        if (values.length < size) {
            return null;
        }
        double[] resultArray = new double[values.length];
        for (int i = 0; i < size; i++) {
            resultArray[i] = -1.0E20d;
        }
        for (int i2 = size - 1; i2 < values.length; i2++) {
            // Starts just above 1e20 so the first real value replaces it.
            double localMn = 1.0000000200408773E20d;
            for (int i3 = i2 - size; i3 + 1 <= i2; i3++) {
                localMn = Math.min(localMn, values[i3 + 1]);
            }
            resultArray[i2] = localMn;
        }
        return resultArray;
    }

    /**
     * Null gives 0; an empty array divides 0 by 0 and gives NaN.
     */
    public static float mean(float[] resultArray) {
        float sum = 0.0f;
        if (resultArray == null) {
            return 0.0f;
        }
        for (int i = 0; i < resultArray.length; i++) {
            sum += resultArray[i];
        }
        sum /= (float) resultArray.length;
        return sum;
    }

    public static double[] emaWeighted(double[] baseArray, int period) {
        double[] lastArray = new double[baseArray.length];
        for (int i = 0; i < lastArray.length; i++) {
            lastArray[i] = -1.0E20d;
        }
        int arrayOffset = 0;
        // Leading markers are skipped, and the next period values seed the average.
        while (arrayOffset < baseArray.length && baseArray[arrayOffset] == -1.0E20d) {
            arrayOffset++;
        }
        if (baseArray.length - arrayOffset < period) {
            return null;
        }
        double smoothing = 2.0d / (period + 1);
        int endLoopPoint = (arrayOffset + period) - 1;
        // Closed form of an EMA started on the first usable value: that value weighted (1 -
        // a)^(period - 1), each later value in the window weighted a(1 - a)^k by age k. With [2,
        // 4, 6], period 3 and a = 0.5 it gives 0.25*2 + 0.25*4 + 0.5*6 = 4.5, the same as
        // iterating 2, 3, 4.5.
        double baseWeight = Math.pow(1.0d - smoothing, period - 1) * baseArray[arrayOffset];
        for (int i4 = endLoopPoint; i4 > (endLoopPoint - period) + 1; i4--) {
            baseWeight += Math.pow(1.0d - smoothing, endLoopPoint - i4) * smoothing * baseArray[i4];
        }
        lastArray[endLoopPoint] = baseWeight;
        for (int i5 = endLoopPoint + 1; i5 < baseArray.length; i5++) {
            baseWeight = (baseArray[i5] * smoothing) + ((1.0d - smoothing) * baseWeight);
            lastArray[i5] = baseWeight;
        }
        return lastArray;
    }

    public static double[] emaFromSma(double[] arrayOne, int nChars) {
        double[] resultArray = new double[arrayOne.length];
        double factor = 2.0d / (nChars + 1);
        int start = 0;
        // Marks leading markers and stops at the first real value, which the mean loop below also
        // overwrites.
        while (start < arrayOne.length) {
            resultArray[start] = -1.0E20d;
            if (arrayOne[start] != -1.0E20d) {
                break;
            }
            start++;
        }
        int nStart = start + nChars;
        if (arrayOne.length < nStart) {
            return null;
        }
        double localMean = 0.0d;
        int startIndex = start;
        while (startIndex < nStart) {
            resultArray[startIndex] = -1.0E20d;
            localMean += arrayOne[startIndex];
            startIndex++;
        }
        // The seed is the plain mean of the first nChars usable values, followed by the EMA step
        // with factor 2 / (nChars + 1): [2, 4, 6, 8] with nChars 3 gives 4 at index 2 and 4*0.5 +
        // 8*0.5 = 6 at index 3.
        resultArray[nStart - 1] = localMean / ((double) nChars);
        for (int i = nStart; i < arrayOne.length; i++) {
            resultArray[i] = (resultArray[i - 1] * (1.0d - factor)) + (arrayOne[i] * factor);
        }
        return resultArray;
    }

    public static double[] simpleMovingAverage(double[] arr, int nChars) {
        double[] resultArray = new double[arr.length];
        int start = 0;
        while (start < arr.length) {
            resultArray[start] = -1.0E20d;
            if (arr[start] != -1.0E20d) {
                break;
            }
            start++;
        }
        int nStart = start + nChars;
        if (arr.length < nStart) {
            return null;
        }
        double localMean = 0.0d;
        int startIndex = start;
        while (startIndex < nStart) {
            resultArray[startIndex] = -1.0E20d;
            localMean += arr[startIndex];
            startIndex++;
        }
        resultArray[nStart - 1] = localMean / ((double) nChars);
        for (int i = nStart; i < arr.length; i++) {
            // Running sum adds the new value and drops the one leaving the window: [2, 4, 6, 8]
            // with nChars 3 gives [marker, marker, 4, 6].
            localMean = (localMean + arr[i]) - arr[i - nChars];
            resultArray[i] = localMean / ((double) nChars);
        }
        return resultArray;
    }

    public static double[] rollingStdDev(double[] array, int i) {
        if (array == null) {
            return null;
        }
        double[] variance = rollingVariance(array, i);
        if (variance == null) {
            return null;
        }
        for (int start = 0; start < variance.length; start++) {
            if (variance[start] != -1.0E20d) {
                // The square root goes through float, so the results carry float precision.
                variance[start] = (float) Math.pow(variance[start], 0.5d);
            }
        }
        return variance;
    }

    public static String formatSeconds(int time) {
        int mFacHour = time / 3600;
        int mFacMin = (time - (mFacHour * 3600)) / 60;
        int mFacSec = time % 60;
        // %2d pads with spaces that become zeros: 3725 seconds gives " 1 2 5", then "010205".
        // Hours of 100 or more lengthen the string.
        String secondsTime = String.format("%2d%2d%2d", mFacHour, mFacMin, mFacSec);
        return secondsTime.replace(" ", "0");
    }


    public static int parseTimeToSeconds(String str) {
        int i = 0;
        if(str != null && str.length() != 0) {
            i = Integer.parseInt(str);
        }
        // "010205" parses to 10205, giving 3600 + 120 + 5 = 3725; null or empty gives 0.
        return (((i / 10000) * 60) * 60) +
               (((i % 10000 / 100) * 60)) +
               (i % 100);
    }

    public static double[] rollingVariance(double[] array, int nChars) {
        double[] movingAverage = simpleMovingAverage(array, nChars);
        if (movingAverage == null) {
            return null;
        }
        double[] resultArray = new double[movingAverage.length];
        for (int outerIndex = 0; outerIndex < movingAverage.length; outerIndex++) {
            resultArray[outerIndex] = 0.0d;
        }
        for (int t = 0; t < array.length; t++) {
            // A slot is computed only where the SMA holds a value, so markers at the start of the
            // input are skipped the way they are in the SMA.
            if (movingAverage[t] != -1.0E20d) {
                for (int i = t - (nChars - 1); i <= t; i++) {
                    // Squared deviations over the SMA's window, divided by nChars below, give a
                    // population variance: [2, 4, 6] with nChars 3 gives 8 / 3.
                    resultArray[t] = resultArray[t] + Math.pow(array[i] - movingAverage[t], 2.0d);
                }
            } else {
                resultArray[t] = -1.0E20d;
            }
        }
        for (int t = 0; t < resultArray.length; t++) {
            if (resultArray[t] != -1.0E20d) {
                resultArray[t] = resultArray[t] / ((double) nChars);
            }
        }
        return resultArray;
    }

    public static ChartRect[] rescalePoints(int desiredX, int desiredY, ChartRect[] array) {
        ChartRect[] outRects = new ChartRect[array.length];
        float desiredWidth = (float) desiredX;
        float desiredHeight = (float) desiredY;
        // Reads array[0], so the array must not be empty; the largest right and bottom map to
        // desiredX and desiredY.
        double maxX = (double) array[0].right;
        double maxY = (double) array[0].bottom;
        for (int iteration = 1; iteration < array.length; iteration++) {
            maxX = Math.max(maxX, (double) array[iteration].right);
            maxY = Math.max(maxY, (double) array[iteration].bottom);
        }
        for (int iteration = 0; iteration < array.length; iteration++) {
            double xRatio = ((double) desiredWidth) / maxX;
            double yRatio = ((double) desiredHeight) / maxY;
            double resultantX = ((double) array[iteration].left) * xRatio;
            double resultantWidth = ((double) array[iteration].width) * xRatio;
            double resultantY = ((double) array[iteration].top) * yRatio;
            double resultantHeight = ((double) array[iteration].height) * yRatio;
            // Adding 0.5 before the int cast rounds non-negative values to nearest.
            outRects[iteration] = new ChartRect((int) (resultantX + 0.5d), (int) (resultantY + 0.5d), (int) (resultantWidth + 0.5d), (int) (resultantHeight + 0.5d));
        }
        return outRects;
    }

    public static int countPeriods(int periodLength, String startTimeStr, String endTimeStr) {
        // 시작시간과 종료시간을 바탕으로 특정 주기의 데이터 개수를 추정해 내는 함수
        int startTime = 0;
        if(startTimeStr != null) {
            startTime = Integer.parseInt(startTimeStr);
        }
        int startTimeHour = startTime / 10000;
        int startTimeMinute = (startTime % 10000) / 100;
        int endTime = 0;
        if(endTimeStr != null) {
            endTime = Integer.parseInt(endTimeStr);
        }
        int endTimeHour = endTime / 10000;
        int endTimeMinute = (endTime % 10000) / 100;
        // Hours and minutes are divided by the period separately: period 30 from 090000 to 153000
        // gives 360 / 30 + 30 / 30 + 1 = 14. A null string counts as 0.
        return (endTimeHour - startTimeHour) * 60 / periodLength + (endTimeMinute - startTimeMinute) / periodLength + 1;
    }

    public static String[] timeSlots(String startTimeStr, String endTimeStr, int period) {
        // 구간 수만큼 시작시간에 period를 더한 시간 문자열을 채움
        int endTime = 0;
        // 시작시간이 없으면 종료시간도 0으로 봄
        if(startTimeStr != null) {
            endTime = Integer.parseInt(endTimeStr);
        }
        int endTimeTotal = endTime / 10000 * 60 + endTime % 10000 / 100;
        int startTime = 0;
        if(startTimeStr != null) {
            startTime  = Integer.parseInt(startTimeStr);
        }
        int startTimeTotal = startTime / 10000 * 60 + startTime % 10000 / 100;
        // 시작시간과 종료시간의 차이를 이용하여 추정해 낸 모든 구간을 더해서 데이터 개수를 추정해 냄.
        String[] timeArray = new String[Math.abs(endTimeTotal - startTimeTotal) / period];
        int pHour = period / 60;
        int pMin = period % 60;
        for(int index =  0; index < timeArray.length; index++) {
            int slotTotal = startTimeTotal + period * (index + 1);
            // Each slot is start plus period times (index + 1), rebuilt as HHMMSS with the start's
            // seconds. As an int string it drops leading zeros: 090000 to 100000 with period 30
            // gives "93000" and "100000".
            timeArray[index] = slotTotal / 60 * 10000 + slotTotal % 60 * 100 + startTime % 100 + "";
        }
        return timeArray;
    }
    
    public static int intervalCount(int wholeWidth, int desiredIntervalWidth) {
        if(desiredIntervalWidth == 0) {
            return 0;
        }
        // Drops two intervals when ten or more fit and one otherwise, never going below 1: width
        // 500 with interval 40 gives 12, then 10; width 30 gives 0, then -1, then 1.
        int baseCount = (int)(wholeWidth / desiredIntervalWidth);
        if(baseCount >= 10) {
            baseCount -= 2;
        } else {
            baseCount -= 1;
        }
        if(baseCount > (int)(wholeWidth / desiredIntervalWidth)) {
            if(baseCount >= 10) {
                baseCount = (int)(wholeWidth / desiredIntervalWidth) - 2;
            } else {
                baseCount = (int)(wholeWidth / desiredIntervalWidth) - 1;
            }
        }
        if(baseCount < 1) {
            baseCount = 1;
        }
        return baseCount;
    }

    public static int intervalCountOf(ChartRect r, int desiredIntervalWidth) {
        if(r == null) {
            return 0;
        }
        return intervalCount((int)r.width, desiredIntervalWidth);
    }

    public static double[] macdLine(double[] base, int oneOption, int twoOption) {
        double[] firstArray = emaWeighted(base, oneOption);
        double[] secondArray = emaWeighted(base, twoOption);
        if(firstArray == null || secondArray == null) {
            return null;
        }
        double[] resultArray = new double[base.length];
        for(int index = 0; index < resultArray.length; index++) {
            if(firstArray[index] != -1.0E20d && secondArray[index] != -1.0E20d) {
                // The oneOption EMA is subtracted from the twoOption EMA, and a marker in either
                // gives a marker.
                resultArray[index] = secondArray[index] - firstArray[index];
            } else {
                resultArray[index] = -1.0E20d;
            }
        }
        return resultArray;
    }

    public static int requiredBars(String targetTimeStr, String startTimeStr, String endTimeStr, int period) {
        int startTime;
        int endTime;
        int targetTime;

        int requiredQuotient = countPeriods(period, startTimeStr, endTimeStr);

        // 시간 문자열이 없으면 직전에 읽은 시간을 그대로 사용함
        if(startTimeStr != null) {
            startTime = Integer.parseInt(startTimeStr);
        } else {
            startTime = 0;
        }
        int startTimeHours = startTime / 10000;
        int startTimeMinutes = startTime % 10000 / 100;
        if(endTimeStr != null) {
            endTime = Integer.parseInt(endTimeStr);
        } else {
            endTime = startTime;
        }
        int endTimeHours = endTime / 10000;
        int endTimeMinutes = endTime % 10000 / 100;
        if(targetTimeStr != null) {
            targetTime = Integer.parseInt(targetTimeStr);
        } else {
            targetTime = endTime;
        }
        int targetTimeHours = targetTime / 10000;
        int targetTimeMinutes = targetTime % 10000 / 100;

        // Scales the total bar count by the share of the session elapsed at the target time,
        // rounded up: start 090000, end 153000 and period 30 give 14 bars, and target 120000 gives
        // ceil(14 * 180 / 390) = 7.
        return (int) Math.ceil((((double) (requiredQuotient * ((targetTimeHours * 60 + targetTimeMinutes) - (startTimeHours * 60 + startTimeMinutes)))) / ((double) ((endTimeHours * 60 + endTimeMinutes) - (startTimeHours * 60 + startTimeMinutes)))));

    }
}
