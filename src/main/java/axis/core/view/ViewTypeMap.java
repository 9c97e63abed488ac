/*
 * Fills the map with a fixed code for each control class name when it is constructed. The codes
 * are not contiguous: 13 is absent, and axObject and axControl sit at 101 and 104. A name not
 * listed here gets null from get.
 */
package axis.core.view;

import java.util.HashMap;

// Maps control class names to their numeric type codes.
public class ViewTypeMap extends HashMap<String, Integer> {
  public ViewTypeMap() {
    super();
    this.put("axEdit", 1);
    this.put("axOutput", 2);
    this.put("axLabel", 3);
    this.put("axGrid", 5);
    this.put("axTable", 6);
    this.put("axImageView", 4);
    this.put("axTab", 7);
    this.put("axButton", 8);
    this.put("axWebView", 9);
    this.put("axCombo", 10);
    this.put("axRadio", 11);
    this.put("axObject", 101);
    this.put("axCheck", 12);
    this.put("axControl", 104);
    this.put("axBox", 14);
    this.put("axGridEx", 15);
    this.put("axTimer", 16);
    this.put("axDate", 17);
    this.put("axDoubleDate", 18);
    this.put("axPager", 19);
    this.put("axFloatView", 20);
    this.put("axWindowMode", 21);
  }
}
