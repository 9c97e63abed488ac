/*
 * Shows a dropdown of five line-style images: the closed box shows the chosen image, and the open
 * list holds one tappable row per image. The constructor builds the list view and the image-name
 * list. populate stores the parent container and fills the list, and open and removeListView
 * attach and detach the list on that stored container. A tap on a row selects its index on the
 * enclosing combo, reports to the select listener and then calls unselect.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import app.chart.ChartUtil;
import app.chart.ScreenScale;

public class ChartComboItem extends ComboBox {

	private ImageView selectedImage = null;
	private ArrayList<String> itemImageNames = null;
	
	private int itemCount = 5;
	
	public ChartComboItem(Context context) {
		super(context);
		
		itemList = new ComboBox.ItemList(getContext());
		// The list is placed at design width 540 in portrait and 923 in landscape; with any other
		// orientation value no bounds are set here.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ChartUtil.placeViewAbsolute(itemList, 0, 0, 540, 1800);
		}else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ChartUtil.placeViewAbsolute(itemList, 0, 0, 923, 1800);
		}

		itemImageNames = new ArrayList<String>();
		itemImageNames.add("combo_line1");
		itemImageNames.add("combo_line2");
		itemImageNames.add("combo_line3");
		itemImageNames.add("combo_line4");
		itemImageNames.add("combo_line5");
		// itemCount follows the name list, so each name added here adds a row in populate and
		// grows the list height by 50.
		itemCount = itemImageNames.size();
		
		selectedImage = new ImageView(getContext());
		selectedImage.setVisibility(ImageView.VISIBLE);
		addView(selectedImage);
		
	}
	
	@Override
	public void setSelectedIndex(int index) {
		// A repeat call with the current index returns without reloading the image; an index
		// outside 0 to 4 makes ArrayList.get throw.
		if (selectedIndex != index) {
			selectedImage.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable(itemImageNames.get(index)));
			selectedIndex = index;
		}
	}

	@Override
	public void setListPosition(int x, int y, int width) {
		// The shown image takes 80 percent of the scaled width, so a scaled width of 400 gives a
		// 320-wide cell, 50 design units high with a 10-unit left margin.
		int cellWidth = (int)(ScreenScale.toDesignScaled((float) width, true)*0.8);
		int cellHeight = (int)ScreenScale.toDesignScaled(50f, false);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cellWidth, cellHeight, Gravity.LEFT);
		params.setMargins((int)ScreenScale.toDesignScaled(10f, true), 0, 0, 0);
		selectedImage.setLayoutParams(params);
		
		// List height is 50 design units per row, 250 for the five rows.
		itemList.setContentBounds(x, y, width, itemCount*50);
	}

	@Override
	public void open() {
		container.addView(itemList);
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}
	
	public void removeListView() {
		container.removeView(itemList);
	}
	
	public void populate(FrameLayout parent, int x, int y, int width) {
		// populate repeats the sizing of setListPosition and also records initX and the container
		// that open and removeListView act on.
		initX = x;
		container = parent;
		itemList.setContentBounds(x, y, width, itemCount*50);
		
		int cellWidth = (int)(ScreenScale.toDesignScaled((float) width, true)*0.8);
		int cellHeight = (int)ScreenScale.toDesignScaled(50f, false);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cellWidth, cellHeight, Gravity.LEFT);
		params.setMargins((int)ScreenScale.toDesignScaled(10f, true), 0, 0, 0);
		selectedImage.setLayoutParams(params);
		
		ArrayList<View> views = new ArrayList<View>();
		for (int i=0; i<itemCount; i++) {
			DropdownItemView item = new DropdownItemView(getContext());
			item.setIndex(i);
			item.setItemImage(itemImageNames.get(i));
			
			// The first row gets the top background and the last row the bottom one, checked in
			// that order; with five rows, rows 1 to 3 get the middle piece.
			if (i == 0)
				item.setBackgroundTop();
			else if (i == itemCount-1)
				item.setBackgroundBottom();
			else
				item.setBackgroundMiddle();
			views.add(item);
		}
		itemList.addItems(views, width);
	}
	
	public class DropdownItemView extends FrameLayout {
		
		private int index = 0;
		private ImageView itemImageView = null;
		private Button clickButton = new Button(getContext());
		
		public DropdownItemView(Context context) {
			super(context);
			
			clickButton.setVisibility(View.VISIBLE);
			clickButton.setBackgroundColor(Color.TRANSPARENT);
			clickButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click selects this row's index on the owner, then passes the owner's
					// index field to selectListener, then calls unselect; selectListener is used
					// without a null check, so it must be set before any row is tapped.
					getOwner(DropdownItemView.this).setSelectedIndex(getItemIndex(DropdownItemView.this));
					getOwner(DropdownItemView.this).selectListener.onItemSelected(getOwner(DropdownItemView.this).index);
					getOwner(DropdownItemView.this).unselect();
				}
			});
			clickButton.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			// The transparent button fills the row and is added first, so the 90-unit item image
			// added after it draws on top of it.
			addView(clickButton);
			

			itemImageView = new ImageView(getContext());
			itemImageView.setVisibility(ImageView.VISIBLE);

			LayoutParams params = new LayoutParams((int)ScreenScale.toDesignScaled(90f, true), FrameLayout.LayoutParams.FILL_PARENT, Gravity.LEFT);
			params.setMargins((int)ScreenScale.toDesignScaled(10f, true), 0, 0, 0);
			itemImageView.setLayoutParams(params);
			addView(itemImageView);
		}
		
		public static int getItemIndex(DropdownItemView inst) {
			return inst.index;
		}
		
		public static ChartComboItem getOwner(DropdownItemView inst) {
			return inst.getOuter();
		}
		
		public void setBackgroundBottom() {
			setBackgroundDrawable(ImageResources.getInstance().getDrawable(getContext(), "images/", "dropboxlist_bg_b.9.png"));
		}
		
		public void setBackgroundMiddle() {
			setBackgroundDrawable(ImageResources.getInstance().getDrawable(getContext(), "images/", "dropboxlist_bg_m.9.png"));
		}
		
		public void setBackgroundTop() {
			setBackgroundDrawable(ImageResources.getInstance().getDrawable(getContext(), "images/", "dropboxlist_bg_t.9.png"));
		}
		
		public int getIndex() {
			return index;
		}
		
		public void setIndex(int ndx) {
			index = ndx;
		}
		
		public void setItemImage(String imageName) {
			itemImageView.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable(imageName));
		}

		private ChartComboItem getOuter() {
			return ChartComboItem.this;
		}
		
	}

}
