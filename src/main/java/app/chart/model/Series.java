/*
 * Turns incoming TreeNode ticks into price bars in a BarBuffer, grouped by settings.width. Widths
 * 361 to 363 update or start bars per date. Widths of 366 and above group a fixed number of ticks
 * per candle. Every other width builds candles on a time interval: 30 seconds for 365, otherwise
 * width minutes. feed either sends a whole node to appendBatch, or seeds a first bar and then
 * passes each child through feedItem to updateLastBar or appendBar. consumed carries the tick
 * count of the last batch bar from one feed call to the next.
 */
package app.chart.model;

import app.chart.TechnicalIndicators;

/**
 * Feeds ticks into a BarBuffer, building candles of the configured period, and notifies a listener when its data is reset.
 */
public class Series {
    
    /**
     * Holds the period (width), label text, visibility (enabled), label flag (dashed) and scale
     * (height) that this class reads and writes.
     */
    private RenderOptions settings;
    private SeriesInfo detail;
    private BarBuffer bars;
    
    /**
     * Number of ticks already folded into the last bar in batch mode. appendBatch reads it to know
     * how many more ticks that bar can take.
     */
    private int consumed;
    /**
     * Position in a SeriesManager list, assigned there by reindex and putSeries.
     */
    private int index;
    private boolean locked;
    /**
     * When true, appendBar fills gaps of several periods with flat bars. The constructor sets it
     * to true.
     */
    private boolean splitBars;
    
    public Listener listener;
    
    /**
     * Needs at least one bar. A tick on the last bar's date, compared after trimming, updates that
     * bar's close, high, low and time, and adds y and size when they are non-negative; open stays
     * unchanged. At width 361 a tick on another date starts a fresh bar, while widths 362 and 363
     * keep folding it into the last bar.
     */
    private void updateLastBar(TreeNode message) {
        UnitData[] bars = this.bars.getBarArray();
        UnitData lastBar = bars[bars.length - 1];
        
        if (lastBar.date.trim().equals(message.label.trim())) {
            // update last candle...
            lastBar.time = message.id;
            lastBar.data[3] = message.x;
            if (message.x > lastBar.data[1]) lastBar.data[1] = message.x;
            if (message.x < lastBar.data[2]) lastBar.data[2] = message.x;
            if (message.y >= 0.0) lastBar.data[4] += message.y;
            if (message.size >= 0.0) lastBar.data[5] += message.size;
            
        } else if (settings.width == 361) {
            // create new candle from the tick...
            
            UnitData[] nuBars = new UnitData[] { new UnitData() };
            nuBars[0].date = message.label;
            nuBars[0].time = message.id;
            
            // Open, high, low and close all start at the tick price. Columns 4 and 5 start at zero
            // and take y and size only when those are non-negative.
            nuBars[0].data = new double[6];
            nuBars[0].data[3] = message.x;
            nuBars[0].data[0] = message.x;
            nuBars[0].data[1] = message.x;
            nuBars[0].data[2] = message.x;
            
            if (message.y >= 0.0) nuBars[0].data[4] += message.y;
            if (message.size >= 0.0) nuBars[0].data[5] += message.size;
            
            this.bars.appendBars(nuBars, true);
        
        } else // update last candle...
        {
            lastBar.time = message.id;
            lastBar.data[3] = message.x;
            if (message.x > lastBar.data[1]) lastBar.data[1] = message.x;
            if (message.x < lastBar.data[2]) lastBar.data[2] = message.x;
            if (message.y >= 0.0) lastBar.data[4] += message.y;
            if (message.size >= 0.0) lastBar.data[5] += message.size;
        }
    }
    
    /**
     * Needs at least one bar. For a tick on the last bar's date, it works out nuTime, the start of
     * the last bar's interval. It then folds the tick into that bar, fills the gap with bars when
     * splitBars is set, or opens one aligned bar. A tick on a new date opens an aligned bar
     * carrying the tick's date.
     */
    private void appendBar(TreeNode message) {
        // the incoming message is a single tick; it is used for its date and time
        // to create new bars. Aggregate candles are built here...
        // Must have at least one bar in order to append...
        UnitData[] bars = this.bars.getBarArray();
        
        if (bars == null) return;
        UnitData lastBar = bars[bars.length - 1];
        
        int barCount = bars.length;
        
        if (lastBar.date.equals(message.label)) {
            // default to this 'time'. If there is more than one bar,
            // start with time of the last...
            String nuTime;
            // With a single bar there is nothing to measure from, so a fixed start time is used.
            if (barCount < 2) {
                nuTime = "090000";
            
            } else // there are two or more bars...
            {
                // detect if the bars are on the same date...
                if (bars[barCount - 2].date.equals(message.label)) {
                    nuTime = bars[barCount - 2].time;
                    int miliseconds = settings.width == 365 ? 30 : settings.width * 60;
                    // Example at width 5 (300 s): a previous bar at 10:00:00 and a last bar at
                    // 10:20:00 are 1200 apart, so nuTime moves to 10:15:00. Bars at 10:00:00 and
                    // 10:05:00 are only 300 apart, so nuTime stays 10:00:00.
                    int today = TechnicalIndicators.parseTimeToSeconds(bars[barCount - 1].time);
                    
                    // When the last two bars are more than one period apart (periods without trades
                    // between them), the start point is one period back from the last bar.
                    if (today - TechnicalIndicators.parseTimeToSeconds(nuTime) > miliseconds)
                        nuTime = TechnicalIndicators.formatSeconds(today - miliseconds);
                
                } else {
                    // The previous bar is on another date, so the interval start is one period
                    // before the last bar's time.
                    nuTime = bars[barCount - 1].time;
                    nuTime = TechnicalIndicators.formatSeconds(
                        TechnicalIndicators.parseTimeToSeconds(nuTime) - (settings.width == 365 ? 30 : settings.width * 60));
                }
            }
            
            int diff = TechnicalIndicators.parseTimeToSeconds(message.id) - TechnicalIndicators.parseTimeToSeconds(nuTime);
            
            // period 365 uses a fixed interval of 30...
            int miliseconds;
            if (settings.width == 365) miliseconds = 30;
            else miliseconds = settings.width * 60;
            
            // At width 1 one extra period comes off diff. A tick is therefore folded into the last
            // bar until diff reaches two periods.
            if (settings.width == 1) diff -= miliseconds;
            
            // Example at width 5: nuTime 10:00:00 and a tick at 10:03:20 give diff 200, which is
            // under 300, so the tick only updates the last bar.
            if (miliseconds > diff) // aggregate the last data into this candle...
            {
                bars = this.bars.getBarArray();
                
                bars[bars.length - 1].data[3] = message.x;
                if (bars[bars.length - 1].data[1] < message.x)
                    bars[bars.length - 1].data[1] = message.x;
                if (bars[bars.length - 1].data[2] > message.x)
                    bars[bars.length - 1].data[2] = message.x;
                if (message.y >= 0.0) bars[bars.length - 1].data[4] += message.y;
                if (message.size >= 0.0)
                    bars[bars.length - 1].data[5] += message.size;
            
            } else if (splitBars) {
                // DOES create and populate new candles between this.bars.bars[bars.length - 1] and it's time...

                // for diff = 1287 (seconds), miliseconds = 60 => 21 more candles...
                barCount = diff / miliseconds;
                UnitData[] nuBars = new UnitData[barCount];
                double lastClosePrice = 0.0;
                
                // The loop runs barCount + 1 times. Pass 0 moves the last bar's time to nuTime
                // plus one period and saves its close. Middle passes add flat bars at that close.
                // The final pass adds a bar at the tick's price with its y and size. Example:
                // nuTime 36000, period 60 and a tick at 36150 give diff 150 and barCount 2. The
                // last bar is stamped 36060, a flat bar 36120 and the tick bar 36180.
                for (int i = 0; i < barCount + 1; i++) {
                    if (i < barCount) nuBars[i] = new UnitData();
                    String barTime = TechnicalIndicators.formatSeconds(
                        TechnicalIndicators.parseTimeToSeconds(nuTime) + (i + 1) * miliseconds);
                    
                    if (i == 0) {
                        // move the last candle to its time boundary and keep its close...
                        this.bars.getBarArray()[bars.length - 1].time = barTime;
                        lastClosePrice = this.bars.getBarArray()[bars.length - 1].data[3];
                    
                    } else if (barCount == i) // create but do not finish the last bar...
                    {
                        nuBars[i - 1].time = barTime;
                        // New bars take the last bar's date, since this branch runs only for ticks
                        // on that date.
                        nuBars[i - 1].date = this.bars.getBarArray()[bars.length - 1].date;
                        nuBars[i - 1].data = new double[] { message.x, message.x, message.x, message.x, 0.0, 0.0 };
                        if (message.y > 0) nuBars[i - 1].data[4] = message.y;
                        if (message.size > 0) nuBars[i - 1].data[5] = message.size;
                    
                    } else // otherwise, create a new bar and finish it...
                    {
                        nuBars[i - 1].time = barTime;
                        nuBars[i - 1].date = this.bars.getBarArray()[bars.length - 1].date;
                        nuBars[i - 1].data = new double[] { lastClosePrice, lastClosePrice, lastClosePrice, lastClosePrice, 0.0, 0.0 };
                    }
                }
                
                this.bars.appendBars(nuBars, true);
            
            } else // plain and simple! This is a new candle...
            {
                // At width 1 the last bar's time is first rounded down to a period boundary,
                // because below the tick is measured from the last bar's time.
                if (settings.width == 1) {
                    bars = this.bars.getBarArray();
                    diff = TechnicalIndicators.parseTimeToSeconds(bars[bars.length - 1].time);
                    diff -= (diff % miliseconds);
                    nuTime = TechnicalIndicators.formatSeconds(diff);
                    this.bars.getBarArray()[bars.length - 1].time = nuTime;
                }
                
                UnitData[] nuBars = new UnitData[1];
                
                // format the new time to be aligned on timeboundaries
                int msg = TechnicalIndicators.parseTimeToSeconds(message.id);
                // Rounds the tick time down to its period and, except at width 1, moves it on to
                // the next boundary. Example at width 5: a tick at 36130 gives 36000, then 36300.
                // At width 1 the same tick gives 36120.
                msg -= msg % miliseconds;
                if (settings.width != 1) msg += miliseconds;
                nuTime = TechnicalIndicators.formatSeconds(msg);
                // Period 1, or a series with a single bar, measures from the last bar. Other periods
                // measure from the bar before it, which is the start of the last bar's interval.
                msg = settings.width == 1 || bars.length < 2 ? bars.length - 1 : bars.length - 2;
                
                // A tick within one period of the reference bar's time still goes into the last
                // bar. Otherwise a new bar stamped nuTime is appended.
                if (TechnicalIndicators.parseTimeToSeconds(message.id) - TechnicalIndicators.parseTimeToSeconds(bars[msg].time) < miliseconds) {
                    this.bars.getBarArray()[bars.length - 1].data[3] = message.x;
                    
                    if (this.bars.getBarArray()[bars.length - 1].data[1] < message.x)
                        this.bars.getBarArray()[bars.length - 1].data[1] = message.x;
                    if (this.bars.getBarArray()[bars.length - 1].data[2] > message.x)
                        this.bars.getBarArray()[bars.length - 1].data[2] = message.x;
                    if (message.y > 0) this.bars.getBarArray()[bars.length - 1].data[4] += message.y;
                    if (message.size > 0) this.bars.getBarArray()[bars.length - 1].data[5] += message.size;
                
                } else {
                    nuBars[0] = new UnitData();
                    nuBars[0].time = nuTime;
                    nuBars[0].date = this.bars.getBarArray()[bars.length - 1].date;
                    nuBars[0].data = new double[] { message.x, message.x, message.x, message.x, 0.0, 0.0 };
                    if (message.y > 0) nuBars[0].data[4] = message.y;
                    if (message.size > 0) nuBars[0].data[5] = message.size;
                    this.bars.appendBars(nuBars, true);
                }
            }
            return;
        }
        
        // the tick is on another date: start a new candle aligned on the time boundary...
        int miliseconds = settings.width == 365 ? 30 : settings.width * 60;
        int msg = TechnicalIndicators.parseTimeToSeconds(message.id);
        msg -= msg % miliseconds;
        String nuTime = TechnicalIndicators.formatSeconds(settings.width != 1 ? msg + miliseconds : msg);
        
        UnitData[] nuBars = new UnitData[] { new UnitData() };
        nuBars[0].time = nuTime;
        nuBars[0].date = message.label;
        nuBars[0].data = new double[] { message.x, message.x, message.x, message.x, 0.0, 0.0 };
        if (message.y > 0) nuBars[0].data[4] = message.y;
        if (message.size > 0) nuBars[0].data[5] = message.size;
        this.bars.appendBars(nuBars, true);
    }
    
    /**
     * Builds candles of candleWidth ticks (width minus 365) from the message's children in order.
     * It first tops up the last bar until it holds candleWidth ticks, then adds as many full
     * candles as fit. Any leftover ticks form one partial candle, whose tick count is kept in
     * consumed for the next message.
     */
    private void appendBatch(TreeNode message) {
        UnitData[] bars = this.bars.getBarArray();
        
        if (bars == null) return; // bars[].length == 0 is fine: 2nd check.
        
        // position of the next child to read from the message...
        int pos = 0;
        
        // With no bars yet, the first child seeds the bar and is removed from message.children, so
        // the caller's node loses it. This path needs at least one child.
        if (bars.length == 0) {
            UnitData[] newBars = new UnitData[1];
            newBars[0] = new UnitData();
            newBars[0].date = message.children.get(0).label;
            newBars[0].time = message.children.get(0).id;
            
            newBars[0].data = new double[] {
                message.children.get(0).x, 
                message.children.get(0).x, 
                message.children.get(0).x, 
                message.children.get(0).x, 
                message.children.get(0).y, 
                message.children.get(0).size
            };
            
            // ignore the preemptive, single tick...
            consumed = 1;
            
            this.bars.setBarArray(newBars);
            bars = this.bars.getBarArray();
            message.children.remove(0);
        }
        
        // first, check if we can append the processed bars into the last bar...
        UnitData lastBar = bars[bars.length - 1];
        
        // 'consumed' ticks are already in the last bar...
        int candleWidth = settings.width - 366 + 1;
        // Example: width 370 gives candleWidth 5, and with consumed 3 the last bar takes 2 more
        // ticks.
        int messageSize = message.children.size();
        int remainder = candleWidth - consumed;
        
        // rest of the remainder bar is in this message...
        if (remainder > 0 && messageSize > 0) {
            double vol = lastBar.data[4], val = lastBar.data[5],
                hi = lastBar.data[1], lo = lastBar.data[2];
            
            // Folds the first min(remainder, messageSize) ticks into the last bar. The bar's close
            // and time come from the last folded tick, and pos ends just past it.
            for (int i = 0; i < Math.min(remainder, messageSize); i++) {
                hi = Math.max(message.children.get(pos).x, hi);
                lo = Math.min(message.children.get(pos).x, lo);
                vol += message.children.get(pos).y;
                val += message.children.get(pos).size;
                pos++;
            }
            
            if (pos != 0) pos--;
            double close = message.children.get(pos).x;
            
            lastBar.time = message.children.get(pos).id;
            lastBar.data[1] = hi;
            lastBar.data[2] = lo;
            lastBar.data[3] = close;
            lastBar.data[4] = vol;
            lastBar.data[5] = val;
            pos++;
            
            consumed += Math.min(remainder, messageSize);
            messageSize -= Math.min(remainder, messageSize);
        } else {
            pos = 0;
        }
        
        // Example: candleWidth 5, consumed 2 and a 2-tick message leave remainder 3 and pos 2, so
        // the bar is still short and consumed is now 4. When the last bar was already full,
        // remainder is at most 0 and pos is 0, so processing goes on.
        if (remainder - pos > 0) {
            // still some bars to be consumed before a new bar can be created...
            return;
        }
        
        consumed = 1;
        // Example: 12 remaining ticks with candleWidth 5 give 2 full candles and a 2-tick partial
        // candle.
        int barCount = messageSize / candleWidth;
        remainder = messageSize % candleWidth;
        UnitData[] nuBars = new UnitData[barCount];
        
        for (int i = 0; i < barCount; i++) {
            nuBars[i] = new UnitData();
            nuBars[i].date = message.children.get(pos).label;
            double open = message.children.get(pos).x;
            // Extreme start values let the first tick set high and low. Each candle takes its date
            // and open from its first tick, and its close and time from its last. Columns 4 and 5
            // are floored at zero.
            double hi = -1e20, lo = 1e20,
                    vol = 0.0, val = 0.0;
            
            for (int j = 0; j < candleWidth; j++) {
                hi = Math.max(message.children.get(pos).x, hi);
                lo = Math.min(message.children.get(pos).x, lo);
                vol += message.children.get(pos).y;
                val += message.children.get(pos).size;
                pos++;
            }
            
            pos--;
            double close = message.children.get(pos).x;
            nuBars[i].time = message.children.get(pos).id;
            
            nuBars[i].data = new double[] {
                open, hi, lo, close, Math.max(vol, 0.0), Math.max(val, 0.0) };
            pos++;
        }
        
        this.bars.appendBars(nuBars, true);
        
        if (remainder > 0) {
            // exactly one partial bar remains from this message...
            nuBars = new UnitData[1];
            nuBars[0] = new UnitData();
            nuBars[0].date = message.children.get(pos).label;
            
            double vol = 0.0, val = 0.0,
                open = message.children.get(pos).x,
                hi = -1e20, lo = 1e20;
            
            for (int j = 0; j < remainder; j++) {
                hi = Math.max(message.children.get(pos).x, hi);
                lo = Math.min(message.children.get(pos).x, lo);
                vol += message.children.get(pos).y;
                val += message.children.get(pos).size;
                pos++;
            }
            
            pos--;
            double close = message.children.get(pos).x;
            nuBars[0].time = message.children.get(pos).id;
            
            nuBars[0].data = new double[] {
                open, hi, lo, close, Math.max(vol, 0.0), Math.max(val, 0.0) };
            
            remainder--;
            this.bars.appendBars(nuBars, true);
        }
        
        // consumed ends equal to the number of ticks in the partial candle, or candleWidth when the
        // message divided evenly.
        consumed = messageSize % candleWidth > 0 ? remainder + 1 : candleWidth;
    }
    
    /**
     * Routes one tick by width: 361 to 363 go to updateLastBar, all others to appendBar. feed
     * calls this only once bars exist, which both methods require.
     */
    public void feedItem(TreeNode message) {
        switch (settings.width) {
            case 361:
            case 362:
            case 363:
                updateLastBar(message);
                break;
                
            default: // all other modes build candles on the time interval
                appendBar(message);
                break;
        }
    }
    
    public Series() {
        settings = new RenderOptions();
        bars = new BarBuffer();
        locked = false;
        splitBars = true;
    }
    
    public void onStart() {
    }
    
    public void onStop() {
    }
    
    public interface Listener {
        void onChanged(Series source);
    }
    
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    public void setConsumed(int consumed) {
        this.consumed = consumed;
    }
    
    public void setShowLabel(boolean showLabel) {
        // Hiding the label also overwrites its text with a single space, so a later
        // setShowLabel(true) does not bring back the old text.
        settings.dashed = showLabel;
        if (!showLabel) settings.text = " ";
    }
    
    public void setLabel(String nuLabel) {
        settings.text = nuLabel;
    }
    
    public void setListener(Listener nuListener) {
        listener = nuListener;
    }
    
    public void setPeriod(int period) {
        settings.width = period;
    }
    
    /**
     * Widths of 366 and above hand the whole node to appendBatch. For other widths, each child is
     * fed in order once bars exist.
     */
    public void feed(TreeNode message) {
        if (settings.width >= 366) {
            appendBatch(message);
        } else {
            if (bars.getBarArray() != null && bars.getBarArray().length != 0) {
                for (int i = 0; i < message.children.size(); i++)
                    feedItem(message.children.get(i));
                return;
            }
            
            // bars[] haven't been initialized; the 'current' result set is the first
            UnitData[] nuBars = new UnitData[1];
            nuBars[0] = new UnitData();
            // The seeding bar is built from the node's own fields, not from its children, and
            // those children are not fed in this call. consumed restarts at 1.
            nuBars[0].date = message.label;
            nuBars[0].time = message.id;
            
            nuBars[0].data = new double[] {
                message.x, message.x, message.x, message.x,
                message.y, message.size
            };
            
            bars.setBarArray(nuBars);
            consumed = 1;
        }
    }
    
    /**
     * Clears bars and markers and resets the settings before notifyChanged, so a listener sees the
     * emptied series.
     */
    public void reset() {
        bars.clear();
        settings.reset();
        notifyChanged();
    }
    
    public BarBuffer getBars() {
        return bars;
    }
    
    public RenderOptions getSettings() {
        return settings;
    }
    
    public int getScale() {
        return settings.height;
    }
    
    public SeriesInfo getDetail() {
        return detail;
    }
    
    public String getName() {
        return settings.title;
    }
    
    public String getCode() {
        return settings.subtitle;
    }
    
    public int getIndex() {
        return index;
    }
    
    public String getLabel() {
        return settings.text;
    }
    
    public Listener getListener() {
        return listener;
    }
    
    public int getPeriod() {
        return settings.width;
    }
    
    public boolean isVisible() {
        return settings.enabled;
    }
    
    public boolean isLocked() {
        return locked;
    }
    
    public boolean isShowing() {
        return settings.dashed;
    }
    
    public void notifyChanged() {
        // Only a hidden series (settings.enabled false) that has a listener calls onChanged.
        // Visible series never notify.
        if (settings.enabled || listener == null) return;
        listener.onChanged(this);
    }
    
    public void setVisible(boolean visible) {
        settings.enabled = visible;
    }
    
    public void setScale(int nuScale) {
        settings.height = nuScale;
    }
    
    public void setBars(BarBuffer nuBars) {
        bars = nuBars;
    }
    
    public void setSettings(RenderOptions nuSettings) {
        // Stores a new RenderOptions built from nuSettings rather than the passed object itself.
        settings = new RenderOptions(nuSettings);
    }
    
    public void setPrecision(int nuPrecision) {
        // Writes the same settings.height that setScale and getScale use, so precision and scale
        // are one value.
        settings.height = nuPrecision;
    }
    
    public void setDetail(SeriesInfo nuDetail) {
        detail = nuDetail;
    }
    
    public void setName(String nuTitle) {
        settings.title = nuTitle;
    }
    
    public void setCode(String nuSubtitle) {
        settings.subtitle = nuSubtitle;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }
    
    public void setSplitBars(boolean splitBars) {
        this.splitBars = splitBars;
    }
}
