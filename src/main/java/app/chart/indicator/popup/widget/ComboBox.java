/*
 * Implements a drop-down selector. The combo box shows the chosen text in titleView, and a tap on
 * it adds the ItemList overlay into a container supplied by the caller, where one ComboItem row
 * per string is stacked 50 units apart. show must run first because it stores the container, item
 * width and strings that open, unselect, setSelectedIndex and row construction read. A row tap
 * sets the title, reports onItemSelected and removes the overlay. A tap on the overlay outside the
 * rows only removes it and reports onListClick.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.chart.ChartTheme;
import app.chart.ChartUtil;
import app.chart.ScreenScale;

import java.util.ArrayList;

public class ComboBox extends FrameLayout{
	public TextView titleView;
	/**
	 * onComboClick fires before the list opens. onListClick and onItemSelected receive the combo
	 * box's own index field, not the row position.
	 */
	public interface OnItemSelectListener {
		
		void onComboClick(ComboBox combo);
		void onListClick(int index);
		void onItemSelected(int index);
		
	}
	public static int TYPE_FIRST = 0;
	public static int TYPE_MIDDLE = 1;
	public static int TYPE_LAST = 2;
	private boolean chosen = false;
	public FrameLayout container = null;
	public ItemList itemList;
	public DrawableButton listener;
	private int itemWidth = 0;
	public int index = 0;
	/**
	 * Stays -1 until a row is tapped or setSelectedIndex is called.
	 */
	public int selectedIndex = -1;
	public int initX = 0;
	public ArrayList<String> items = null;
	public OnItemSelectListener selectListener;
	public class ComboItem extends FrameLayout {
		public DrawableImageView background;
		public TextView label;
		public Button button;
		public int index = 0;
		public static ComboBox getComboBox(ComboItem item) {
			   return item.getOuterComboBox();
		}
		public ComboItem(Context context) {
			super(context);
			this.background = new DrawableImageView(getContext());
			// The width comes from the outer combo box's itemWidth, so it must be set before any
			// row is built. show assigns it before its createItem loop; without that, rows would
			// be sized from the initial 0.
			LayoutParams l1 = new LayoutParams((int) ScreenScale.toDesignScaled(ComboBox.getItemWidth(getOuterComboBox()),true), (int) ScreenScale.toDesignScaled(50, false));
			this.background.setLayoutParams(l1);
			addView(this.background);
			this.label = new TextView(getContext());
			LayoutParams l2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT
			);
			l2.setMargins((int) ScreenScale.toDesignScaled(11, true), 0, 0, 0);
			this.label.setLayoutParams(l2);
			this.label.setTextSize(ScreenScale.toPixels(20));
			this.label.setTypeface(ScreenScale.boldTypeface);
			this.label.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			this.label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			addView(this.label);
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					// The title is updated before the listener runs, so getSelectedIndex inside
					// onItemSelected already returns the tapped row.
					getComboBox(ComboItem.this).setSelectedIndex(index);
					if(getComboBox(ComboItem.this).selectListener != null){
						getComboBox(ComboItem.this).selectListener.onItemSelected(getComboBox(ComboItem.this).index);
					}
				
					getComboBox(ComboItem.this).unselect();
				}
			});
			
		}
		private ComboBox getOuterComboBox(){
			return ComboBox.this;
		}
		
		public void setBottomBackground() {
			this.background.setBackgroundDrawable(
				ImageResources.getInstance().getDrawable(getContext(), "images/", "dropboxlist_bg_b.9.png"));
		}

		public void setMiddleBackground() {
			this.background.setBackgroundDrawable(
				ImageResources.getInstance().getDrawable(getContext(), "images/", "dropboxlist_bg_m.9.png"));
		}

		public void setTopBackground() {
			this.background.setBackgroundDrawable(
				ImageResources.getInstance().getDrawable(getContext(), "images/", "dropboxlist_bg_t.9.png"));
		}

		public int getIndex() {
			return this.index;
		}

		public void setIndex(int i) {
			this.index = i;
		}

		public void setItemText(String text) {
			this.label.setText(text);
		}
	}
	public class ItemList extends FrameLayout {
		public FrameLayout content;
		public Button button;
		public static ComboBox getComboBox(ItemList list) {
			   return list.getOuterComboBox();
		}
		private ComboBox getOuterComboBox(){
			return ComboBox.this;
		}
		public ItemList(Context context) {
			super(context);
			// Taps that reach the overlay itself, outside the rows, close the list without
			// changing the selection.
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					unselect();
					if(getComboBox(ItemList.this).selectListener != null){
						getComboBox(ItemList.this).selectListener.onListClick(getComboBox(ItemList.this).index);
					}
				}
			});
			this.content = new FrameLayout(getContext());
			this.content.setBackgroundColor(0);
			
			addView(this.content);
		}

		public void addItems(ArrayList<View> items,int width) {
			for (int i = 0; i < items.size(); i++) {
				this.content.addView(items.get(i));
				// Rows sit at a fixed 50-unit pitch. For example, row i = 2 goes at y 100 with
				// height 50, matching the items.size() * 50 content height set by show.
				ChartUtil.placeViewAbsolute(items.get(i), 0, i * 50, width, 50);
			}
		}

		public void setContentBounds(int x, int y, int width, int height) {
			ChartUtil.placeViewAbsolute(this.content, x, y, width, height);
		}
	}

	public ComboBox(Context context) {
		super(context);
		itemList = new ItemList(getContext());
		// In portrait the overlay is 540 by 1800, and in landscape 923 by 1800. Any other
		// orientation value leaves it unplaced.
		if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
			ChartUtil.placeViewAbsolute(itemList, 0, 0, 540, 1800);
		else if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
			ChartUtil.placeViewAbsolute(itemList, 0, 0, 923, 1800);
		
		setBackgroundDrawable(ImageResources.getInstance().getDrawable(getContext(), "images/", "combo.9.png"));
		setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					// Until show supplies a container, the tap is ignored, so neither the listener
					// nor open runs.
					if(container==null)
						return;
					if(selectListener != null)
						selectListener.onComboClick((ComboBox) p1);
					
					open();
				}
			});
		titleView = new TextView(getContext());
			LayoutParams l2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT
			);
			l2.setMargins((int) ScreenScale.toDesignScaled(11, true), 0, 0, 0);
			titleView.setLayoutParams(l2);
			titleView.setTextSize(ScreenScale.toPixels(20));
			titleView.setGravity(Gravity.CENTER_VERTICAL);
			titleView.setTypeface(ScreenScale.boldTypeface);
			titleView.setBackgroundColor(0);
			titleView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
			titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			addView(titleView);
			
	}

	public static int getItemWidth(ComboBox comboBox) {
		return comboBox.itemWidth;
	}

	/**
	 * Requires the container stored by show.
	 */
	public void unselect() {
		setChosen(false);
		this.container.removeView(this.itemList);
	}

	public ComboItem createItem(int type,String s,int index) {
		ComboItem item = new ComboItem(getContext());
		// A type other than the three constants leaves the row with no background image, but its
		// text and index are still set.
		if (type == TYPE_FIRST) {
			item.setTopBackground();
		} else if (type == TYPE_LAST) {
			item.setBottomBackground();
		} else if (type == TYPE_MIDDLE) {
			item.setMiddleBackground();
		}
		item.setItemText(s);
		item.setIndex(index);
		return item;
	}
	public void setSelectedIndex(int i){
		// Reselecting the current index does nothing. The first call with any index other than -1
		// goes through.
		if(selectedIndex == i)
			return;
		// Needs items from show and an index in range, or items.get throws.
		titleView.setText(items.get(i));
		selectedIndex = i;
	}

	/**
	 * itemWidth is stored before the loop because each ComboItem constructor reads it. For three
	 * strings the content is itemWidth wide and 150 tall, with the rows typed first, middle and
	 * last.
	 */
	public void show(ArrayList<String> items,FrameLayout container,int initX,int initY,int itemWidth) {
		this.initX = initX;
		this.container = container;
		this.itemWidth = itemWidth;
		this.itemList.setContentBounds(initX, initY, itemWidth, items.size() * 50);
		this.items = items;
		ArrayList<View> l1 = new ArrayList<View>();
		for (int i = 0; i < items.size(); i++) {
			// A single string takes this branch, so it gets only the top background. Two strings
			// give a first and a last row with no middle.
			if (i == 0) {
				l1.add(createItem(TYPE_FIRST, items.get(i),i));
			} else if (i == (items.size() - 1)) {
				l1.add(createItem(TYPE_LAST, items.get(i),i));
			} else {
				l1.add(createItem(TYPE_MIDDLE, items.get(i),i));
			}
		}
		this.itemList.addItems(l1,itemWidth);
	}

	public void setListPosition(int initX, int initY, int itemWidth) {
		// Moves the existing rows without rebuilding them. items must already be set by show.
		this.itemList.setContentBounds(initX, initY, itemWidth, this.items.size() * 50);
	}

	public void open() {
		setChosen(true);
		this.container.addView(this.itemList);
	}

	public boolean getChosen() {
		return this.chosen;
	}

	public int getIndex() {
		return this.index;
	}

	public int getInitX() {
		return this.initX;
	}
	public int getItemCount() {
		if(items == null)
			return 0;
		return this.items.size();
	}
	public int getSelectedIndex(){
		return selectedIndex;
	}
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		
		super.onLayout(changed, l, t, r, b);
	}
	public void setChosen(boolean chosen) {
		this.chosen = chosen;
		if (chosen) {
			setBackgroundDrawable(ImageResources.getInstance().getDrawable(getContext(), "images/", "combo.9.png"));
		} else {
			setBackgroundDrawable(ImageResources.getInstance().getDrawable(getContext(), "images/", "combo.9.png"));
		}
	}

	public void setIndex(int i) {
		this.index = i;
	}
	public void setOnSetSelectIndexListener(OnItemSelectListener listener){
		selectListener = listener;
	}
	public void setTitleText(String text){
		titleView.setText(text);
	}

}
