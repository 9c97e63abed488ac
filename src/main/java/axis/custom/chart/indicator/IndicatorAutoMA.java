package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import axis.custom.chart.Calculator;
import axis.custom.chart.Region;
import axis.custom.chart.Util;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000X\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u0015\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u000f\n\u0002\u0010\u0014\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\t\u0018\u00002\u00020\u0001B7\u0012\u0006\u00108\u001a\u000207\u0012\u0006\u00109\u001a\u00020\u0017\u0012\u0006\u0010:\u001a\u00020\u0017\u0012\u0006\u0010;\u001a\u00020\u0017\u0012\u0006\u0010<\u001a\u00020\u0017\u0012\u0006\u0010=\u001a\u00020\u0006¢\u0006\u0004\b>\u0010?J\u000f\u0010\u0003\u001a\u00020\u0002H\u0002¢\u0006\u0004\b\u0003\u0010\u0004J/\u0010\u000b\u001a\u00020\n2\u0016\u0010\b\u001a\u0012\u0012\u0004\u0012\u00020\u00060\u0005j\b\u0012\u0004\u0012\u00020\u0006`\u00072\u0006\u0010\t\u001a\u00020\u0002H\u0002¢\u0006\u0004\b\u000b\u0010\fJ\u000f\u0010\r\u001a\u00020\nH\u0016¢\u0006\u0004\b\r\u0010\u000eJ\u000f\u0010\u000f\u001a\u00020\nH\u0016¢\u0006\u0004\b\u000f\u0010\u000eJ\u0017\u0010\u0012\u001a\u00020\n2\u0006\u0010\u0011\u001a\u00020\u0010H\u0016¢\u0006\u0004\b\u0012\u0010\u0013J\u000f\u0010\u0015\u001a\u00020\u0014H\u0016¢\u0006\u0004\b\u0015\u0010\u0016J\u000f\u0010\u0018\u001a\u00020\u0017H\u0016¢\u0006\u0004\b\u0018\u0010\u0019J\u000f\u0010\u001a\u001a\u00020\u0014H\u0016¢\u0006\u0004\b\u001a\u0010\u0016J\u0017\u0010\u001b\u001a\u00020\n2\u0006\u0010\u0011\u001a\u00020\u0010H\u0016¢\u0006\u0004\b\u001b\u0010\u0013R\u0016\u0010\u001c\u001a\u00020\u00068\u0002@\u0002X\u0082\u000e¢\u0006\u0006\n\u0004\b\u001c\u0010\u001dR\u001c\u0010\u001e\u001a\u00020\u00178\u0004@\u0004X\u0084\u0004¢\u0006\f\n\u0004\b\u001e\u0010\u001f\u001a\u0004\b \u0010\u0019R\u0016\u0010!\u001a\u00020\u00178\u0002@\u0002X\u0082\u0004¢\u0006\u0006\n\u0004\b!\u0010\u001fR\u0016\u0010\"\u001a\u00020\u00178\u0002@\u0002X\u0082\u0004¢\u0006\u0006\n\u0004\b\"\u0010\u001fR\u001c\u0010#\u001a\u00020\u00068\u0004@\u0004X\u0084D¢\u0006\f\n\u0004\b#\u0010\u001d\u001a\u0004\b$\u0010%R\u0016\u0010&\u001a\u00020\u00178\u0002@\u0002X\u0082\u0004¢\u0006\u0006\n\u0004\b&\u0010\u001fR\u0016\u0010(\u001a\u00020'8\u0002@\u0002X\u0082.¢\u0006\u0006\n\u0004\b(\u0010)R\u0016\u0010*\u001a\u00020\u00068\u0002@\u0002X\u0082\u0004¢\u0006\u0006\n\u0004\b*\u0010\u001dR\u0016\u0010+\u001a\u00020\u00068\u0002@\u0002X\u0082D¢\u0006\u0006\n\u0004\b+\u0010\u001dR\u001c\u0010,\u001a\u00020\u00178\u0004@\u0004X\u0084\u0004¢\u0006\f\n\u0004\b,\u0010\u001f\u001a\u0004\b-\u0010\u0019R\u0016\u0010.\u001a\u00020\u00068\u0002@\u0002X\u0082D¢\u0006\u0006\n\u0004\b.\u0010\u001dR\u001c\u00100\u001a\u00020/8\u0004@\u0004X\u0084\u0004¢\u0006\f\n\u0004\b0\u00101\u001a\u0004\b2\u00103R\u0016\u00104\u001a\u00020'8\u0002@\u0002X\u0082.¢\u0006\u0006\n\u0004\b4\u0010)R\u0016\u00105\u001a\u00020\u00068\u0002@\u0002X\u0082D¢\u0006\u0006\n\u0004\b5\u0010\u001dR\u0016\u00106\u001a\u00020\u00178\u0002@\u0002X\u0082\u0004¢\u0006\u0006\n\u0004\b6\u0010\u001f¨\u0006@"}, d2 = {"Laxis/custom/chart/indicator/IndicatorAutoMA;", "Laxis/custom/chart/indicator/IndicatorBase;", "", "getColor", "()[I", "Ljava/util/ArrayList;", "", "Lkotlin/collections/ArrayList;", "arrData", "arrColor", "Lg/k2;", "getDifferentColorData", "(Ljava/util/ArrayList;[I)V", "calculate", "()V", "calculateMaxMin", "Landroid/graphics/Canvas;", "canvas", "DrawTick", "(Landroid/graphics/Canvas;)V", "", "getIndicatorName", "()Ljava/lang/String;", "Landroid/graphics/Paint;", "getPaint", "()Landroid/graphics/Paint;", "getIndicatorId", "DrawGraph", "m_ii", "I", "m_paintText", "Landroid/graphics/Paint;", "getM_paintText", "m_paintTitle", "m_paintUp", "m_nBoundary", "getM_nBoundary", "()I", "m_paintParallel", "", "m_arrData", "[F", "m_nPeriod", "COLOR_RED", "m_paintGrid", "getM_paintGrid", "COLOR_YELLOW", "Landroid/graphics/Path;", "m_path", "Landroid/graphics/Path;", "getM_path", "()Landroid/graphics/Path;", "m_arrData1", "COLOR_BLUE", "m_paintDown", "Laxis/custom/chart/Region;", "region", "paintUp", "paintDown", "paintText", "paintGrid", "nPeriod", "<init>", "(Laxis/custom/chart/Region;Landroid/graphics/Paint;Landroid/graphics/Paint;Landroid/graphics/Paint;Landroid/graphics/Paint;I)V", "chartModule_release"}, k = 1, mv = {1, 4, 2})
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
    private final void getDifferentColorData(ArrayList<Integer> arrData, int[] arrColor) {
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
        this.m_arrData1 = new float[((baseEIndex - this.m_ii) * 2)];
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
