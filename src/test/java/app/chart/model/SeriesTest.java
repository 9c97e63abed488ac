/*
 * Feeds tick messages into a Series that starts with an empty bar array and counts the bars it
 * builds: six ticks give two bars, the second with 105 at index 3 of its data, the x of the sixth
 * tick, and one more tick starts a third bar.
 */
package app.chart.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SeriesTest {

	/** On a three-tick chart, six ticks give two candles and the next tick opens a third (the ticks after the first candle were dropped). */
	@Test
	public void tickChartBuildsACandleOfEveryThreeTicks() {
		Series series = new Series();
		series.setPeriod(368);
		series.getBars().setBarArray(new UnitData[0]);
		series.feed(ticks(6));
		assertEquals(2, series.getBars().getBarArray().length);
		assertEquals(105, series.getBars().getBarArray()[1].data[3], 0);
		series.feed(ticks(1));
		assertEquals(3, series.getBars().getBarArray().length);
	}

	/**
	 * Every tick shares one label, takes an id of "0900" plus its two-digit index, an x rising
	 * from 100 and a y of 1.
	 */
	private static TreeNode ticks(int n) {
		TreeNode message = new TreeNode();
		for (int i = 0; i < n; i++) {
			TreeNode tick = new TreeNode();
			tick.label = "20261211";
			tick.id = String.format("0900%02d", i);
			tick.x = 100 + i;
			tick.y = 1;
			message.children.add(tick);
		}
		return message;
	}
}
