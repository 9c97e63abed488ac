package axis.custom.chart.indicator

/** A drawing point of an indicator's shape. */
class Point(var m_x: Float, var m_y: Float)
