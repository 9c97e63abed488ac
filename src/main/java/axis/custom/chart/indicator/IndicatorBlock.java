package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import axis.common.AxisLayout;
import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.Region;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IndicatorBlock extends IndicatorBase {
    private final Paint m_paintBlue;
    private final Paint m_paintGrid;
    private final Paint m_paintLine;
    private final Paint m_paintRed;
    private final Paint m_paintText;

    private final String TAG;
    private int m_nBarWidth;

    @Override // axis.custom.chart.indicator.IndicatorBase
    @Nullable
    public Paint getPaint() {
        return this.m_paintLine;
    }

    @Override
    @NotNull
    public String getIndicatorId() {
        return "9";
    }

    @Override // axis.custom.chart.indicator.IndicatorBase
    @NotNull
    public String getIndicatorName() {
        return "양음블럭";
    }

    @Override // axis.custom.chart.indicator.IndicatorBase
    public void calculateMaxMin() {
        int baseEIndex = getM_region().getBaseEIndex();
        int baseSIndex = getM_region().getBaseSIndex();
        if (getM_arrCandleData().length != 0) {
            setM_dMin(9.99999999E8d);
            setM_dMax(-9.99999999E8d);
            for (int index = baseSIndex; index < baseEIndex; index++) {
                if (getM_arrCandleData().length < index || getM_arrCandleData()[index].isEmpty()) {
                    return;
                } else if (!(getM_arrCandleData()[index].getM_fForeg() == -1.0E9f)) {
                    setM_dMax(Math.max(getM_arrCandleData()[index].getM_nBlock(), getM_dMax()));
                    setM_dMin(Math.min(getM_arrCandleData()[index].getM_nBlock(), getM_dMin()));
                }
            }
            if ((getM_dMin() == 9.99999999E8d) || getM_dMax() == -9.99999999E8d) {
                setM_dMin(-1.0E9d);
                setM_dMax(-1.0E9d);
            }
        } else {
            setM_dMin(-1.0E9d);
            setM_dMax(-1.0E9d);
        }
    }

    @Override // axis.custom.chart.indicator.IndicatorBase
    public void DrawTick(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (getM_nRealTimePeriod() != 361) {
            return;
        }
        Rect rectRegion = getM_region().getRectRegion();
        int convertToWidth = (int) AxisLayout.sharedLayout().convertToWidth(3);
        int convertToHeight = (int) AxisLayout.sharedLayout().convertToHeight(5);
        float lineGap = AxisLayout.sharedLayout().convertToHeight(1.0f);
        float midY = rectRegion.bottom - (rectRegion.height() / 2);
        float height = rectRegion.height() / 12;
        String[] labels = new String[4];
        for (int labelIndex = 0; labelIndex < 4; labelIndex++) {
            labels[labelIndex] = "";
        }
        labels[0] = "50";
        labels[1] = "-50";
        labels[2] = "100";
        labels[3] = "-100";
        for (int level = 2; level < 4; level++) {
            float left = rectRegion.left;
            float levelF = level;
            float offset = height * levelF;
            float gapOffset = lineGap * levelF;
            float upperY = (midY - offset) - gapOffset;
            canvas.drawLine(left, upperY, rectRegion.right, upperY, this.m_paintGrid);
            float lowerLeft = rectRegion.left;
            float lowerY = midY + offset;
            canvas.drawLine(lowerLeft, lowerY + gapOffset, rectRegion.right, lowerY - gapOffset, this.m_paintGrid);
            canvas.drawText(labels[(level - 2) * 2], rectRegion.right + convertToWidth, upperY + convertToHeight, this.m_paintText);
            canvas.drawText(labels[(level - 2) * 2 + 1], rectRegion.right + convertToWidth, lowerY + convertToHeight, this.m_paintText);
        }
        canvas.drawLine(rectRegion.left, midY, rectRegion.right, midY, this.m_paintGrid);
    }

    @Override // axis.custom.chart.indicator.IndicatorBase
    public void DrawGraph(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (getM_nRealTimePeriod() != 361) {
            return;
        }
        Rect rectRegion = getM_region().getRectRegion();
        int m_nBaseEIndex = getM_region().getBaseEIndex();
        int m_nBaseSIndex = getM_region().getBaseSIndex();
        int count = m_nBaseEIndex - m_nBaseSIndex;
        if (count <= 0) {
            return;
        }
        this.m_nBarWidth = Calculator.Companion.getGridWidth(rectRegion, count);
        for (int index = m_nBaseSIndex; index < m_nBaseEIndex; index++) {
            int midPosX = (this.m_nBarWidth / 2) + rectRegion.left + ((rectRegion.width() * (index - m_nBaseSIndex)) / count);
            if (getM_arrCandleData()[index].getM_nBlock() == 0) {
                DrawBar(canvas, getM_arrCandleData()[index], midPosX, this.m_paintText);
            } else if (getM_arrCandleData()[index].getM_nBlock() > 0) {
                DrawBar(canvas, getM_arrCandleData()[index], midPosX, this.m_paintRed);
            } else {
                DrawBar(canvas, getM_arrCandleData()[index], midPosX, this.m_paintBlue);
            }
        }
    }

    public final void DrawBar(@NotNull Canvas canvas, @NotNull CandleData candleData, int nMidPosX, @NotNull Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(candleData, "candleData");
        Intrinsics.checkNotNullParameter(paint, "paint");
        // One block per started 25 units of |block|, at most four.
        int abs = Math.abs(candleData.getM_nBlock());
        int blockCount = 4;
        if (abs <= 25) {
            blockCount = 1;
        } else if (abs <= 50) {
            blockCount = 2;
        } else if (abs <= 75) {
            blockCount = 3;
        }
        Rect rectRegion = getM_region().getRectRegion();
        float convertToHeight = AxisLayout.sharedLayout().convertToHeight(1);
        float midY = rectRegion.bottom - (rectRegion.height() / 2);
        float height = rectRegion.height() / 12;
        for (int blockIndex = 0; blockIndex < blockCount; blockIndex++) {
            if (candleData.getM_nBlock() > 0) {
                float left = nMidPosX - (this.m_nBarWidth / 2);
                float right = nMidPosX + (this.m_nBarWidth / 2) + 1;
                float index = blockIndex;
                canvas.drawRect(left, midY - (blockIndex + 1) * height, right, midY - height * index - index * convertToHeight, paint);
            } else {
                float left = nMidPosX - (this.m_nBarWidth / 2);
                float index = blockIndex;
                float gapOffset = index * convertToHeight;
                canvas.drawRect(left, height * index + midY + gapOffset, nMidPosX + (this.m_nBarWidth / 2) + 1, (blockIndex + 1) * height + midY + gapOffset, paint);
            }
        }
    }

    public IndicatorBlock(@NotNull Region region, @NotNull Paint paintRed, @NotNull Paint paintBlue, @NotNull Paint paintBlack, @NotNull Paint paintGrid) {
        super(region);
        Intrinsics.checkNotNullParameter(region, "region");
        Intrinsics.checkNotNullParameter(paintRed, "paintRed");
        Intrinsics.checkNotNullParameter(paintBlue, "paintBlue");
        Intrinsics.checkNotNullParameter(paintBlack, "paintBlack");
        Intrinsics.checkNotNullParameter(paintGrid, "paintGrid");
        this.m_paintLine = paintBlack;
        this.m_paintRed = paintRed;
        this.m_paintBlue = paintBlue;
        this.m_paintGrid = paintGrid;
        this.m_paintText = paintBlack;
        String simpleName = Reflection.getOrCreateKotlinClass(IndicatorBlock.class).getSimpleName();
        this.TAG = simpleName == null ? "TagError Indicator Block" : simpleName;
    }
}
