package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import axis.custom.chart.Calculator;
import axis.custom.chart.Region;
import axis.custom.chart.Util;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;

public final class IndicatorAutoMA extends IndicatorBase {
    private int m_ii;

    private final int m_nPeriod;

    private final Paint m_paintDown;

    private final Paint m_paintUp;
    @NotNull
    private final Paint m_paintText;

    private final Paint m_paintTitle;
    @NotNull
    private final Paint m_paintGrid;
    private final int m_nBoundary = 3;
    @NotNull
    private final Path m_path = new Path();
    private float[] m_arrData;
    private float[] m_arrData1;
    private final Paint m_paintParallel;
    private final int COLOR_RED = -65536;
    private final int COLOR_BLUE = -16776961;
    private final int COLOR_YELLOW = -256;


    public IndicatorAutoMA(@NotNull Region region, @NotNull Paint paintUp, @NotNull Paint paintDown, @NotNull Paint paintText, @NotNull Paint paintGrid, int nPeriod) {
        super(region);
        Intrinsics.checkNotNullParameter(region, "region");
        Intrinsics.checkNotNullParameter(paintUp, "paintUp");
        Intrinsics.checkNotNullParameter(paintDown, "paintDown");
        Intrinsics.checkNotNullParameter(paintText, "paintText");
        Intrinsics.checkNotNullParameter(paintGrid, "paintGrid");
        this.m_nPeriod = nPeriod;
        this.m_paintDown = paintDown;
        this.m_paintUp = paintUp;
        this.m_paintTitle = paintText;
        this.m_paintText = paintText;
        this.m_paintGrid = paintGrid;
        paintUp.setColor(this.COLOR_RED);
        paintUp.setStrokeWidth(4f);
        paintDown.setColor(this.COLOR_BLUE);
        paintDown.setStrokeWidth(4f);
        Paint paintParallel = new Paint();
        paintParallel.setColor(this.COLOR_YELLOW);
        paintParallel.setStrokeWidth(4f);
        Unit unit = Unit.INSTANCE;
        this.m_paintParallel = paintParallel;
    }

    // One color per point, chosen by the direction of the line towards the next point.
    private final int[] getColor() {
        float[] points = this.m_arrData1;
        if (points == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
        }
        int[] colors = new int[(points.length / 2)];
        int length = (points.length - 1) / 2;
        int i = 0;
        while (i < length) {
            float[] currentPoints = this.m_arrData1;
            if (currentPoints == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
            }
            float f = currentPoints[1 + (i * 2)];
            float[] nextPoints = this.m_arrData1;
            if (nextPoints == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
            }
            if (f > nextPoints[((i + 1) * 2) + 1]) {
                colors[i] = this.COLOR_RED;
            } else {
                float[] currentPoints2 = this.m_arrData1;
                if (currentPoints2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
                }
                float f2 = currentPoints2[1 + (i * 2)];
                float[] nextPoints2 = this.m_arrData1;
                if (nextPoints2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
                }
                if (f2 < nextPoints2[((i + 1) * 2) + 1]) {
                    colors[i] = this.COLOR_BLUE;
                } else {
                    colors[i] = this.COLOR_YELLOW;
                }
            }
            i++;
        }
        float[] tailPoints = this.m_arrData1;
        if (tailPoints == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
        }
        int lastIndex = (tailPoints.length / 2) - 1;
        float[] previousPoints = this.m_arrData1;
        if (previousPoints == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
        }
        float[] sizePoints = this.m_arrData1;
        if (sizePoints == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
        }
        if (previousPoints[sizePoints.length - 3] < previousPoints[tailPoints.length - 1]) {
            colors[lastIndex] = this.COLOR_BLUE;
        } else {
            float[] previousPoints2 = this.m_arrData1;
            if (previousPoints2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
            }
            float[] sizePoints2 = this.m_arrData1;
            if (sizePoints2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
            }
            if (previousPoints2[sizePoints2.length - 3] > previousPoints[tailPoints.length - 1]) {
                colors[lastIndex] = this.COLOR_RED;
            } else {
                colors[lastIndex] = this.COLOR_YELLOW;
            }
        }
        return colors;
    }

    // Collects the indices where the color changes, always ending with the last index.
    public static void getDifferentColorData(ArrayList<Integer> arrData, int[] arrColor) {
        int length = arrColor.length;
        int i = 0;
        while (i < length - 1) {
            int color = arrColor[i];
            i++;
            if (color != arrColor[i]) {
                arrData.add(Integer.valueOf(i));
            }
        }
        if (arrData.size() != 0) {
            Integer last = arrData.get(arrData.size() - 1);
            int lastIndex = arrColor.length - 1;
            if (!(last != null && last.intValue() == lastIndex)) {
                arrData.add(Integer.valueOf(arrColor.length - 1));
            }
        } else {
            arrData.add(Integer.valueOf(arrColor.length - 1));
        }
    }

    @Override // axis.custom.chart.indicator.IndicatorBase
    public void DrawGraph(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        ArrayList arrData = new ArrayList<>();
        ArrayList<Integer> arrColor = new ArrayList<>();
        int baseEIndex = getM_region().getBaseEIndex();
        int baseSIndex = getM_region().getBaseSIndex();
        int visibleCount = baseEIndex - baseSIndex;
        Rect rectRegion = getM_region().getRectRegion();
        int gridWidth = Calculator.Companion.getGridWidth(rectRegion, visibleCount);
        int pointCount = baseEIndex - this.m_ii;
        if (pointCount < 2) return; // a line needs two averages
        float maxY = (float) -1000000000;
        float minY = (float) 1000000000;
        int ii = 0;
        int index = 0;
        while (index < pointCount) {
            int x = rectRegion.left + (((rectRegion.width() * ((this.m_ii - baseSIndex) + index)) / visibleCount) + (gridWidth / 2));
            float[] pointsCheck = this.m_arrData1;
            if (pointsCheck == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
            }
            if (pointsCheck.length == 0) {
                return;
            }
            float[] averagesCheck = this.m_arrData;
            if (averagesCheck == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_arrData");
            }
            if (averagesCheck.length == 0) {
                return;
            }
            float[] xPoints = this.m_arrData1;
            if (xPoints == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
            }
            int xIndex = index * 2;
            xPoints[xIndex] = (float) x;
            float[] yPoints = this.m_arrData1;
            if (yPoints == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
            }
            int yIndex = xIndex + 1;
            double bottom = (double) rectRegion.bottom;
            float[] averages = this.m_arrData;
            if (averages == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_arrData");
            }
            double average = (double) averages[this.m_ii + index];
            double m_dMin = getM_dMin();
            Double.isNaN(average);
            double height = (double) (rectRegion.height() - getM_nLegendHeight());
            Double.isNaN(height);
            double scaled = (average - m_dMin) * height;
            double m_dMax = getM_dMax();
            Double.isNaN(bottom);
            yPoints[yIndex] = (float) (bottom - (scaled / (m_dMax - getM_dMin())));
            float[] maxCheckPoints = this.m_arrData1;
            if (maxCheckPoints == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
            }
            if (maxY < maxCheckPoints[yIndex]) {
                float[] maxPoints = this.m_arrData1;
                if (maxPoints == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
                }
                maxY = maxPoints[yIndex];
            }
            float[] minCheckPoints = this.m_arrData1;
            if (minCheckPoints == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
            }
            if (minY > minCheckPoints[yIndex]) {
                float[] minPoints = this.m_arrData1;
                if (minPoints == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
                }
                minY = minPoints[yIndex];
            }
            index++;
        }
        int[] color = getColor();
        getDifferentColorData(arrColor, color);
        int size = arrColor.size();
        int start = 0;
        while (ii < size) {
            Path path = this.m_path;
            float[] startXPoints = this.m_arrData1;
            if (startXPoints == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
            }
            float startX = startXPoints[start * 2];
            float[] startYPoints = this.m_arrData1;
            if (startYPoints == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
            }
            path.moveTo(startX, startYPoints[(start * 2) + 1]);
            Integer end = arrColor.get(ii);
            Intrinsics.checkNotNullExpressionValue(end, "arrColor[ii]");
            int intValue = end.intValue();
            for (int j = start; j < intValue; j++) {
                Path segmentPath = this.m_path;
                float[] controlXPoints = this.m_arrData1;
                if (controlXPoints == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
                }
                float controlX = controlXPoints[j * 2];
                float[] controlYPoints = this.m_arrData1;
                if (controlYPoints == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
                }
                float controlY = controlYPoints[(j * 2) + 1];
                float[] endXPoints = this.m_arrData1;
                if (endXPoints == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
                }
                float endX = endXPoints[(j * 2) + 2];
                float[] endYPoints = this.m_arrData1;
                if (endYPoints == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("m_arrData1");
                }
                segmentPath.quadTo(controlX, controlY, endX, endYPoints[(j * 2) + 3]);
            }
            Integer nextStart = arrColor.get(ii);
            Intrinsics.checkNotNullExpressionValue(nextStart, "arrColor[ii]");
            start = nextStart.intValue();
            if (color[start - 1] == this.COLOR_RED) {
                this.m_paintUp.setStyle(Paint.Style.STROKE);
                canvas.drawPath(this.m_path, this.m_paintUp);
            } else if (color[start - 1] == this.COLOR_BLUE) {
                this.m_paintDown.setStyle(Paint.Style.STROKE);
                canvas.drawPath(this.m_path, this.m_paintDown);
            } else {
                this.m_paintParallel.setStyle(Paint.Style.STROKE);
                canvas.drawPath(this.m_path, this.m_paintParallel);
            }
            this.m_path.reset();
            ii++;
        }
        arrData.clear();
        arrColor.clear();
    }

    @Override // axis.custom.chart.indicator.IndicatorBase
    public void DrawTick(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Rect rectRegion = getM_region().getRectRegion();
        double m_dMax = getM_dMax() - getM_dMin();
        double d = (double) this.m_nBoundary;
        Double.isNaN(d);
        double d2 = m_dMax / d;
        int i = this.m_nBoundary;
        if (getM_bJisuType()) {
            int i2 = 0;
            while (i2 < i) {
                Util util = Util.INSTANCE;
                StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
                double step = ((double) (i2 + 1)) * d2;
                Object[] args = {Double.valueOf(step + getM_dMin())};
                String format = String.format("%.2f", Arrays.copyOf(args, args.length));
                Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                String formatted = util.FormatCommaDot(format);
                double bottom = (double) rectRegion.bottom;
                double height = (double) (rectRegion.height() - getM_nLegendHeight());
                Double.isNaN(height);
                double offset = step * height / (getM_dMax() - getM_dMin());
                Double.isNaN(bottom);

                int value = (int) (bottom - offset);
                canvas.drawText(formatted, rectRegion.right + 3, value + 5, this.m_paintText);
                float left = (float) rectRegion.left;
                canvas.drawLine(left, (float) value, (float) rectRegion.right, (float) value, this.m_paintGrid);
                i2++;
            }
        } else {
            int i2 = 0;
            while (i2 < i) {
                Util util = Util.INSTANCE;
                StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
                double step = ((double) (i2 + 1)) * d2;
                Object[] args = {Double.valueOf(step + getM_dMin())};
                String format = String.format("%.0f", Arrays.copyOf(args, args.length));
                Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                String formatted = util.FormatCommaDot(format);
                double bottom = (double) rectRegion.bottom;
                double height = (double) (rectRegion.height() - getM_nLegendHeight());
                Double.isNaN(height);
                double offset = step * height / (getM_dMax() - getM_dMin());
                Double.isNaN(bottom);

                int value = (int) (bottom - offset);
                canvas.drawText(formatted, rectRegion.right + 3, value + 5, this.m_paintText);
                float left = (float) rectRegion.left;
                canvas.drawLine(left, (float) value, (float) rectRegion.right, (float) value, this.m_paintGrid);
                i2++;
            }
        }
    }

    @Override // axis.custom.chart.indicator.IndicatorBase
    public void calculate() {
        if (getM_arrCandleData().length == 0) {
            return;
        }
        this.m_arrData = Calculator.Companion.moveAverage(getM_arrCandleData(), this.m_nPeriod);
        // The line starts at the first average it holds (the first m_nPeriod - 1 are empty).
        this.m_ii = 0;
        while (this.m_ii < this.m_arrData.length && this.m_arrData[this.m_ii] == -1000000000.0f) this.m_ii++;
    }

    @Override // axis.custom.chart.indicator.IndicatorBase
    public void calculateMaxMin() {
        double d;

        int baseEIndex = getM_region().getBaseEIndex();
        int baseSIndex = getM_region().getBaseSIndex();
        float[] averages = this.m_arrData;
        if (averages == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_arrData");
        }
        boolean isEmpty = false;
        if (averages.length == 0) {
            isEmpty = true;
        }
        if (isEmpty) {
            d = -1000000000.0d;
            setM_dMin(d);
            setM_dMax(d);
            return;
        }
        setM_dMin(999999999.0d);
        setM_dMax(-999999999.0d);
        while (baseSIndex < baseEIndex) {
            float[] sizeAverages = this.m_arrData;
            if (sizeAverages == null) {
                Intrinsics.throwUninitializedPropertyAccessException("m_arrData");
            }
            if (!(sizeAverages.length < baseSIndex)) {
                float[] checkAverages = this.m_arrData;
                if (checkAverages == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("m_arrData");
                }
                if (checkAverages[baseSIndex] != -1000000000.0f) {
                    float[] maxAverages = this.m_arrData;
                    if (maxAverages == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("m_arrData");
                    }
                    setM_dMax(Math.max(maxAverages[baseSIndex], getM_dMax()));
                    float[] minAverages = this.m_arrData;
                    if (minAverages == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("m_arrData");
                    }
                    setM_dMin(Math.min(minAverages[baseSIndex], getM_dMin()));
                }
                baseSIndex++;
            } else {
                break;
            }
        }
        if (getM_dMin() == 999999999.0d || getM_dMax() == -999999999.0d) {
            d = -1000000000.0d;
            setM_dMin(d);
            setM_dMax(d);
        }
        this.m_arrData1 = new float[(Math.max(0, baseEIndex - this.m_ii) * 2)];
    }

    public final int getM_nBoundary() {
        return this.m_nBoundary;
    }

    @NotNull
    public final Paint getM_paintGrid() {
        return this.m_paintGrid;
    }

    @NotNull
    public final Paint getM_paintText() {
        return this.m_paintText;
    }

    @NotNull
    public final Path getM_path() {
        return this.m_path;
    }

    @Override // axis.custom.chart.indicator.IndicatorBase
    @NotNull
    public Paint getPaint() {
        return this.m_paintTitle;
    }

    @Override // axis.custom.chart.indicator.IndicatorBase
    @NotNull
    public String getIndicatorId() {
        return "46";
    }

    @Override // axis.custom.chart.indicator.IndicatorBase
    @NotNull
    public String getIndicatorName() {
        return "기울기";
    }
}
