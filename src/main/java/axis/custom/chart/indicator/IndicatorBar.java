package axis.custom.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import axis.common.AxisLayout;
import axis.custom.chart.Calculator;
import axis.custom.chart.CandleData;
import axis.custom.chart.Region;
import axis.custom.chart.Util;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IndicatorBar extends IndicatorBase {
    private int m_nBarWidth;
    @NotNull
    private final Paint m_paintBlue;
    @NotNull
    private final Paint m_paintGrid;
    @NotNull
    private final Paint m_paintLine;
    @NotNull
    private final Paint m_paintRed;
    @NotNull
    private final Paint m_paintText;

    public IndicatorBar(@NotNull Region region, @NotNull Paint paintRed, @NotNull Paint paintBlue, @NotNull Paint paintBlack, @NotNull Paint paintGrid) {
        super(region);
        this.m_paintRed = paintRed;
        this.m_paintBlue = paintBlue;
        this.m_paintLine = paintBlack;
        this.m_paintGrid = paintGrid;
        this.m_paintText = paintBlack;
    }

    // Rounds the value down to its leading magnitude and adds half a step when the remainder reaches it.
    private final double getDataGap(double dDiv) {
        double result;
        if (dDiv > 1000000.0d) {
            int nDiv = (int) dDiv;
            int nText = (nDiv / 1000000) * 1000000;
            int nRemain = nDiv % 1000000;
            result = (double) nText;
            if (nRemain >= 500000) {
                result += (double) 500000;
            }
        } else if (dDiv > 100000.0d) {
            int nDiv2 = (int) dDiv;
            int nText2 = (nDiv2 / 100000) * 100000;
            int nRemain2 = nDiv2 % 100000;
            result = (double) nText2;
            if (nRemain2 >= 50000) {
                result += (double) 50000;
            }
        } else if (dDiv > 10000.0d) {
            int nDiv3 = (int) dDiv;
            int nText3 = (nDiv3 / 10000) * 10000;
            int nRemain3 = nDiv3 % 10000;
            result = (double) nText3;
            if (nRemain3 >= 5000) {
                result += (double) 5000;
            }
        } else if (dDiv > 1000.0d) {
            int nDiv4 = (int) dDiv;
            int nText4 = (nDiv4 / 1000) * 1000;
            int nRemain4 = nDiv4 % 1000;
            result = (double) nText4;
            if (nRemain4 >= 500) {
                result += (double) 500;
            }
        } else if (dDiv <= 100.0d) {
            return 0.0d;
        } else {
            int nDiv5 = (int) dDiv;
            int nText5 = (nDiv5 / 100) * 100;
            int nRemain5 = nDiv5 % 100;
            result = (double) nText5;
            if (nRemain5 >= 50) {
                result += (double) 50;
            }
        }
        return result;
    }

    public final void DrawBar(@NotNull Canvas canvas, @NotNull CandleData candleData, int nMidPosX, @NotNull Paint paint) {
        Rect rectRegion = getM_region().getRectRegion();
        double nBase = (double) rectRegion.bottom;
        double fVolume = (double) candleData.getM_fVolume();
        double dMax = getM_dMax();
        double nMultiple = dMax > 0.0d ? fVolume / dMax : 0.0d;
        double nHeight = (double) (rectRegion.height() - getM_nLegendHeight());
        canvas.drawRect((float) (nMidPosX - (this.m_nBarWidth / 2)), (float) ((int) (nBase - (nMultiple * nHeight))), (float) (nMidPosX + (this.m_nBarWidth / 2) + 1), (float) rectRegion.bottom, paint);
    }

    public final void DrawBar2(@NotNull Canvas canvas, @NotNull CandleData candleData, float fMidPosX, @NotNull Paint paint, float nGap) {
        Rect rectRegion = getM_region().getRectRegion();
        double nBase = (double) rectRegion.bottom;
        double fVolume = (double) candleData.getM_fVolume();
        double dMax = getM_dMax();
        double nMultiple = fVolume / dMax;
        double nHeight = (double) (rectRegion.height() - getM_nLegendHeight());
        float nLeft = nGap / 2 + (fMidPosX - (this.m_nBarWidth / 2));
        float nRight = fMidPosX + (this.m_nBarWidth / 2) - (nGap - 2);
        float nTop = (float) (nBase - (nMultiple * nHeight));
        float nBottom = (float) rectRegion.bottom;
        canvas.drawRect(nLeft, nTop, nRight, nBottom, paint);
    }

    @Override // axis.custom.chart.indicator.IndicatorBase
    public void DrawGraph(@NotNull Canvas canvas) {
        Rect rectRegion = getM_region().getRectRegion();
        int nBaseEIndex = getM_region().getBaseEIndex();
        int nDataCurrent = getM_region().getBaseSIndex();
        int nBarTotal = nBaseEIndex - nDataCurrent;
        if (nBarTotal <= 0) {
            return;
        }
        this.m_nBarWidth = Calculator.Companion.getGridWidth(rectRegion, nBarTotal);
        int nBarCount = 0;
        while (nDataCurrent < nBaseEIndex) {
            int nMidPosX = rectRegion.left + ((rectRegion.width() * nBarCount) / nBarTotal) + (this.m_nBarWidth / 2);
            // A bar is red when its volume rose against the previous candle.
            if (nDataCurrent > 0 && getM_arrCandleData()[nDataCurrent].getM_fVolume() > getM_arrCandleData()[nDataCurrent - 1].getM_fVolume()) {
                DrawBar(canvas, getM_arrCandleData()[nDataCurrent], nMidPosX, this.m_paintRed);
            } else {
                DrawBar(canvas, getM_arrCandleData()[nDataCurrent], nMidPosX, this.m_paintBlue);
            }
            nBarCount++;
            nDataCurrent++;
        }
    }

    @Override // axis.custom.chart.indicator.IndicatorBase
    public void DrawTick(@NotNull Canvas canvas) {
        Rect rectRegion = getM_region().getRectRegion();
        double dDiv = (getM_dMax() - getM_dMin()) / ((double) 3);
        int nMargin = (int) AxisLayout.sharedLayout().convertToWidth(3);
        int nFontMargin = (int) AxisLayout.sharedLayout().convertToHeight(5);
        int nUnitMargin = (int) AxisLayout.sharedLayout().convertToWidth(12);
        double dData = getDataGap(dDiv);
        // Large volumes are labelled in thousands.
        if (getM_dMax() > 1000000.0d) {
            for (int nTick = 1; nTick <= 3; nTick++) {
                Util util = Util.INSTANCE;
                double dTick = ((double) nTick) * dData;
                String strNum = util.FormatCommaDot("" + ((long) (dTick + getM_dMin()) / 1000));
                double nBase = (double) rectRegion.bottom;
                double nMultiple = dTick / (getM_dMax() - getM_dMin());
                double nHeight = (double) (rectRegion.height() - getM_nLegendHeight());
                int nPosY = (int) (nBase - (nMultiple * nHeight));
                canvas.drawText(strNum, (float) (rectRegion.right + nMargin), (float) (nPosY + nFontMargin), this.m_paintText);
                canvas.drawLine((float) rectRegion.left, (float) nPosY, (float) rectRegion.right, (float) nPosY, this.m_paintGrid);
            }
            canvas.drawText("(x1000", (float) (rectRegion.right + nMargin), (float) (rectRegion.bottom + nUnitMargin), this.m_paintText);
            return;
        }
        for (int nTick = 1; nTick <= 3; nTick++) {
            Util util2 = Util.INSTANCE;
            int nData = ((int) dData) * nTick;
            String strNum2 = util2.FormatCommaDot("" + (nData + (int) getM_dMin()));
            double nBase2 = (double) rectRegion.bottom;
            double nTmp = (double) (nData * (rectRegion.height() - getM_nLegendHeight()));
            double dMax2 = getM_dMax() - getM_dMin();
            int nPosY2 = (int) (nBase2 - (nTmp / dMax2));
            canvas.drawText(strNum2, (float) (rectRegion.right + nMargin), (float) (nPosY2 + nFontMargin), this.m_paintText);
            canvas.drawLine((float) rectRegion.left, (float) nPosY2, (float) rectRegion.right, (float) nPosY2, this.m_paintLine);
        }
    }

    @Override
    public void calculateMaxMin() {
        int nDataCurrent = getM_region().getBaseSIndex();
        int nBaseEIndex = getM_region().getBaseEIndex();
        setM_dMax(0.0d);
        setM_dMin(0.0d);
        while (nDataCurrent < nBaseEIndex) {
            try {
                setM_dMax(Math.max((double) getM_arrCandleData()[nDataCurrent].getM_fVolume(), getM_dMax()));
                nDataCurrent++;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    public final int getM_nBarWidth() {
        return this.m_nBarWidth;
    }

    @NotNull
    public final Paint getM_paintBlue() {
        return this.m_paintBlue;
    }

    @NotNull
    public final Paint getM_paintGrid() {
        return this.m_paintGrid;
    }

    @NotNull
    public final Paint getM_paintLine() {
        return this.m_paintLine;
    }

    @NotNull
    public final Paint getM_paintRed() {
        return this.m_paintRed;
    }

    @NotNull
    public final Paint getM_paintText() {
        return this.m_paintText;
    }

    @Override
    @Nullable
    public Paint getPaint() {
        return this.m_paintLine;
    }

    public final void setM_nBarWidth(int m_nBarWidth) {
        this.m_nBarWidth = m_nBarWidth;
    }

    @Override
    @NotNull
    public String getIndicatorId() {
        return "10";
    }

    @Override
    @NotNull
    public String getIndicatorName() {
        return "거래량";
    }
}
