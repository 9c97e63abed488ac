/*
 * Builds a white footer row for a list whose content depends on the type code string passed to the
 * constructor, and turns taps on its buttons into requests to open popup forms. Layout sizes are
 * written in design units and converted through the shared AxisLayout when the fields are
 * initialized. The constructor then combines them into Rects, stores the context, form interface
 * and type, sets list layout params, and calls initialize last. initialize builds one layout per
 * type and attaches the single shared listener to the buttons. When a button is tapped, the
 * listener compares it with the stored button fields and calls createPopUp, which posts a message
 * to the form interface.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.custom.define.AxisFormInterface;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;
import axis.form.objects.axImageView;
import axis.form.objects.axLabel;
import axis.form.objects.base.axBaseObject;

import kotlin.jvm.internal.Intrinsics;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Field initializers run before the constructor body, so every converted size below is ready when
 * the constructor combines them into the final Rect fields.
 */
public final class ListFooterView extends FrameLayout {
    /**
     * Each size is cast to int on its own, so a Rect edge such as left plus width is the sum of
     * two truncated values and can differ by a pixel from converting the total.
     */
    private final int ADD_BUTTON_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(60.0f));
    private final int ADD_BUTTON_LEFT = ((int) AxisLayout.sharedLayout().convertToWidth(55.0f));
    private final Rect ADD_BUTTON_RECT;
    private final int ADD_BUTTON_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(15.0f));
    private final int ADD_BUTTON_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(190.0f));
    private final int ADD_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(40.0f));
    private final int ADD_HOME_BUTTON_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(50.0f));
    private final int ADD_HOME_BUTTON_LEFT = ((int) AxisLayout.sharedLayout().convertToWidth(10.0f));
    private final Rect ADD_HOME_BUTTON_RECT;
    private final int ADD_HOME_BUTTON_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(10.0f));
    private final int ADD_HOME_BUTTON_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(200.0f));
    private final int ADD_LEFT = ((int) AxisLayout.sharedLayout().convertToWidth(10.0f));
    private final Rect ADD_RECT;
    private final String ADD_TEXT = "+ 관심종목추가";
    private final int ADD_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(20.0f));
    private final int ADD_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(180.0f));
    private final int DETAIL_BUTTON_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(50.0f));
    private final int DETAIL_BUTTON_LEFT = ((int) AxisLayout.sharedLayout().convertToWidth(240.0f));
    private final Rect DETAIL_BUTTON_RECT;
    private final int DETAIL_BUTTON_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(10.0f));
    private final int DETAIL_BUTTON_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(100.0f));
    private final int DETAIL_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(40.0f));
    private final int DETAIL_LEFT = ((int) AxisLayout.sharedLayout().convertToWidth(260.0f));
    private final Rect DETAIL_RECT;
    private final String DETAIL_TEXT = "더보기 >";
    private final int DETAIL_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(20.0f));
    private final int DETAIL_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(80.0f));
    private final int DIVIDER_LINE_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(80.0f));
    /**
     * Nothing in this class assigns it, so it keeps the default 0 and the divider starts at the
     * left edge.
     */
    private int DIVIDER_LINE_LEFT;
    private final Rect DIVIDER_LINE_RECT;
    private final int DIVIDER_LINE_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(79.0f));
    private final int DIVIDER_LINE_WIDTH;
    private final int EDIT_BUTTON_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(60.0f));
    private final int EDIT_BUTTON_LEFT = ((int) AxisLayout.sharedLayout().convertToWidth(295.0f));
    private final Rect EDIT_BUTTON_RECT;
    private final int EDIT_BUTTON_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(15.0f));
    private final int EDIT_BUTTON_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(190.0f));
    private final int EDIT_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(40.0f));
    private final int EDIT_HOME_BUTTON_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(50.0f));
    private final int EDIT_HOME_BUTTON_LEFT = ((int) AxisLayout.sharedLayout().convertToWidth(260.0f));
    private final Rect EDIT_HOME_BUTTON_RECT;
    private final int EDIT_HOME_BUTTON_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(10.0f));
    private final int EDIT_HOME_BUTTON_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(90.0f));
    private final String EDIT_IMAGE = "btn_interest_edit.png";
    private final int EDIT_IMG_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(22.0f));
    private final int EDIT_IMG_LEFT = ((int) AxisLayout.sharedLayout().convertToWidth(260.0f));
    private final Rect EDIT_IMG_RECT;
    private final int EDIT_IMG_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(29.0f));
    private final int EDIT_IMG_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(22.0f));
    private final int EDIT_LEFT = ((int) AxisLayout.sharedLayout().convertToWidth(287.0f));
    private final Rect EDIT_RECT;
    private final String EDIT_TEXT = "편집";
    private final int EDIT_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(20.0f));
    private final int EDIT_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(60.0f));
    /**
     * The same color index is also passed directly for the divider label in initialize.
     */
    private final int FONTCOLOR = ((int) AxisColor.getColor(5));
    /**
     * Passed to the labels as is, not run through AxisLayout like the sizes around it.
     */
    private final int FONTSIZE = 25;
    private final int ITEM_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(70.0f));
    /**
     * Also used as the divider width and as the list layout width.
     */
    private final int ITEM_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(360.0f));
    private axButton m_btAdd;
    private axButton m_btDetail;
    private axButton m_btEdit;
    private Context m_context;
    private AxisFormInterface m_Interface;
    private axLabel m_lbAddCode;
    private axLabel m_lbDetail;
    private axLabel m_lbEdit;
    private axLabel m_lbLine;
    private axImageView m_ivEdit;
    /**
     * One listener instance serves every button; as a field initializer it already exists when
     * initialize attaches it.
     */
    private final AxisForm.OnObjectEventListener m_objectListener = new AxisForm.OnObjectEventListener() {
        // Opens the add or edit popup form for the pressed footer button
        @Override
        @Nullable
        public Message OnObject(@NotNull Message msg, @NotNull Object obj) {
            // Buttons are told apart by identity against the stored fields. In type "5" the add
            // button opens "040005", in any other type "040001". An object matching neither field,
            // such as the detail button, opens nothing.
            if (obj == ListFooterView.this.m_btAdd) {
                if (Intrinsics.areEqual(ListFooterView.this.m_strType, ListFooterView.this.TYPE_ETC)) {
                    ListFooterView.this.createPopUp("040005");
                } else {
                    ListFooterView.this.createPopUp("040001");
                }
            } else if (obj == ListFooterView.this.m_btEdit) {
                ListFooterView.this.createPopUp("040010");
            }
            return null;
        }

        // The remaining callbacks do nothing and return false, 0 or null.
        @Override
        public boolean attachForm(int id, @NotNull String name) {
            return false;
        }

        @Override
        public void closeView(int id, @NotNull ViewGroup parent) {
        }

        @Override
        public int createView(@NotNull Rect rect, @NotNull ViewGroup parent) {
            return 0;
        }

        @Override
        @Nullable
        public Object getObject(@NotNull String name) {
            return null;
        }

        @Override
        public boolean getWait() {
            return false;
        }
    };
    /**
     * Set to "1" for type "2", "2" for type "3" and "3" for type "4". It stays "0" for every other type.
     */
    private String m_SelecteID = "0";
    /**
     * Kept so the listener can choose the add form by type after construction; it is assigned
     * before initialize runs.
     */
    private String m_strType = "0";
    /**
     * Type codes are compared with Intrinsics.areEqual, which accepts null, so a null strType
     * matches no type and simply builds no branch.
     */
    private final String TYPE_ETC = "5";
    private final String TYPE_INTEREST = "2";
    private final String TYPE_KOSDAQ = "4";
    private final String TYPE_KOSPI = "3";
    private final String TYPE_POP = "0";
    private final String TYPE_RECENT = "1";

    public ListFooterView(@NotNull Context context, @NotNull AxisFormInterface axisFormInterface, @NotNull String strType) {
        super(context);
        // Each Rect is left, top, left plus width, top plus height; ADD_RECT in design units spans
        // x 10 to 190 and y 20 to 60.
        this.ADD_RECT = new Rect(this.ADD_LEFT, this.ADD_TOP, this.ADD_WIDTH + this.ADD_LEFT, this.ADD_HEIGHT + this.ADD_TOP);
        this.ADD_HOME_BUTTON_RECT = new Rect(this.ADD_HOME_BUTTON_LEFT, this.ADD_HOME_BUTTON_TOP,
                this.ADD_HOME_BUTTON_WIDTH + this.ADD_HOME_BUTTON_LEFT, this.ADD_HOME_BUTTON_HEIGHT + this.ADD_HOME_BUTTON_TOP);
        this.ADD_BUTTON_RECT = new Rect(this.ADD_BUTTON_LEFT, this.ADD_BUTTON_TOP,
                this.ADD_BUTTON_WIDTH + this.ADD_BUTTON_LEFT, this.ADD_BUTTON_HEIGHT + this.ADD_BUTTON_TOP);
        this.EDIT_RECT = new Rect(this.EDIT_LEFT, this.EDIT_TOP, this.EDIT_WIDTH + this.EDIT_LEFT, this.EDIT_HEIGHT + this.EDIT_TOP);
        this.EDIT_IMG_RECT = new Rect(this.EDIT_IMG_LEFT, this.EDIT_IMG_TOP,
                this.EDIT_IMG_WIDTH + this.EDIT_IMG_LEFT, this.EDIT_IMG_HEIGHT + this.EDIT_IMG_TOP);
        this.EDIT_HOME_BUTTON_RECT = new Rect(this.EDIT_HOME_BUTTON_LEFT, this.EDIT_HOME_BUTTON_TOP,
                this.EDIT_HOME_BUTTON_WIDTH + this.EDIT_HOME_BUTTON_LEFT, this.EDIT_HOME_BUTTON_HEIGHT + this.EDIT_HOME_BUTTON_TOP);
        this.EDIT_BUTTON_RECT = new Rect(this.EDIT_BUTTON_LEFT, this.EDIT_BUTTON_TOP,
                this.EDIT_BUTTON_WIDTH + this.EDIT_BUTTON_LEFT, this.EDIT_BUTTON_HEIGHT + this.EDIT_BUTTON_TOP);
        this.DETAIL_RECT = new Rect(this.DETAIL_LEFT, this.DETAIL_TOP, this.DETAIL_WIDTH + this.DETAIL_LEFT, this.DETAIL_HEIGHT + this.DETAIL_TOP);
        this.DETAIL_BUTTON_RECT = new Rect(this.DETAIL_BUTTON_LEFT, this.DETAIL_BUTTON_TOP,
                this.DETAIL_BUTTON_WIDTH + this.DETAIL_BUTTON_LEFT, this.DETAIL_BUTTON_HEIGHT + this.DETAIL_BUTTON_TOP);
        // The width has to be set before the divider Rect below is built from it.
        this.DIVIDER_LINE_WIDTH = this.ITEM_WIDTH;
        this.DIVIDER_LINE_RECT = new Rect(this.DIVIDER_LINE_LEFT, this.DIVIDER_LINE_TOP,
                this.DIVIDER_LINE_WIDTH + this.DIVIDER_LINE_LEFT, this.DIVIDER_LINE_HEIGHT + this.DIVIDER_LINE_TOP);
        this.m_context = context;
        this.m_Interface = axisFormInterface;
        this.m_strType = strType;
        // -1 is 0xFFFFFFFF, opaque white.
        setBackgroundColor(-1);
        // AbsListView layout params let the view be placed inside a list; type "5" gets 100 design
        // units of height to fit its larger buttons, every other type gets ITEM_HEIGHT, 70 units.
        setLayoutParams(Intrinsics.areEqual(strType, this.TYPE_ETC) ? new AbsListView.LayoutParams(this.ITEM_WIDTH, (int) AxisLayout.sharedLayout().convertToHeight(100.0f)) : new AbsListView.LayoutParams(this.ITEM_WIDTH, this.ITEM_HEIGHT));
        // Called last because the factory methods it uses pass m_context, set just above, to each
        // form object.
        initialize(strType);
    }

    /**
     * For type "5" the height set in the constructor is 100 design units, not this value.
     */
    public final int getITEM_HEIGHT() {
        return this.ITEM_HEIGHT;
    }

    public final int getITEM_WIDTH() {
        return this.ITEM_WIDTH;
    }

    /**
     * Creates the form objects for the given type and adds their views as children; each call adds
     * views, so it runs once from the constructor.
     */
    private final void initialize(String strType) {
        // Built for every type, but only types "2", "3" and "4" add it as a child.
        this.m_lbLine = makeLabel(this.DIVIDER_LINE_RECT, "", this.FONTSIZE, (int) AxisColor.getColor(5), 2, null, null, 47, 2);
        // Types "0" and "1", and any unmatched code, fall through every branch, so no child is
        // added and the footer stays a blank white row.
        if (Intrinsics.areEqual(strType, this.TYPE_INTEREST)) {
            this.m_SelecteID = "1";
            this.m_lbAddCode = makeLabel(this.ADD_RECT, this.ADD_TEXT, this.FONTSIZE, this.FONTCOLOR, 1, null, null, 0, 1);
            this.m_lbEdit = makeLabel(this.EDIT_RECT, this.EDIT_TEXT, this.FONTSIZE, this.FONTCOLOR, 1, null, null, 0, 1);
            this.m_ivEdit = makeImageView(this.EDIT_IMG_RECT, this.EDIT_IMAGE, 1);
            // These buttons carry no image and empty text; their rects enclose the label and icon,
            // so the add button spans x 10 to 210, y 10 to 60 over the label at 10 to 190, and the
            // edit button spans 260 to 350 over the icon at 260 and the label at 287 to 347.
            this.m_btAdd = makeButton(null, "", 0, this.ADD_HOME_BUTTON_RECT, null);
            this.m_btEdit = makeButton(null, "", 2, this.EDIT_HOME_BUTTON_RECT, null);
            axButton addButton = this.m_btAdd;
            addButton.setOnObjectEventListener(this.m_objectListener);
            axButton editButton = this.m_btEdit;
            editButton.setOnObjectEventListener(this.m_objectListener);
            // Buttons are added after the labels and image, so in this FrameLayout they are drawn
            // above them and receive the touches first; the divider is added last.
            axBaseObject addCodeLabel = this.m_lbAddCode;
            addView(addCodeLabel.getView());
            axBaseObject editLabel = this.m_lbEdit;
            addView(editLabel.getView());
            axBaseObject editImage = this.m_ivEdit;
            addView(editImage.getView());
            axBaseObject addButtonObject = this.m_btAdd;
            addView(addButtonObject.getView());
            axBaseObject editButtonObject = this.m_btEdit;
            addView(editButtonObject.getView());
            axBaseObject lineLabel = this.m_lbLine;
            addView(lineLabel.getView());
        } else if (Intrinsics.areEqual(strType, this.TYPE_KOSPI) || Intrinsics.areEqual(strType, this.TYPE_KOSDAQ)) {
            // KOSPI gives "2" and KOSDAQ gives "3".
            this.m_SelecteID = Intrinsics.areEqual(strType, this.TYPE_KOSPI) ? "2" : "3";
            this.m_lbDetail = makeLabel(this.DETAIL_RECT, this.DETAIL_TEXT, this.FONTSIZE, this.FONTCOLOR, 2, null, null, 0, 1);
            // The detail button spans x 240 to 340 and y 10 to 60, enclosing the label at 260 to
            // 340 and y 20 to 60.
            this.m_btDetail = makeButton(null, "", 0, this.DETAIL_BUTTON_RECT, null);
            axButton detailButton = this.m_btDetail;
            detailButton.setOnObjectEventListener(this.m_objectListener);
            axBaseObject detailLabel = this.m_lbDetail;
            addView(detailLabel.getView());
            axBaseObject detailButtonObject = this.m_btDetail;
            addView(detailButtonObject.getView());
            axBaseObject lineLabel = this.m_lbLine;
            addView(lineLabel.getView());
        } else if (Intrinsics.areEqual(strType, this.TYPE_ETC)) {
            this.m_lbAddCode = makeLabel(this.ADD_RECT, this.ADD_TEXT, this.FONTSIZE, this.FONTCOLOR, 0, null, null, 0, 1);
            this.m_lbEdit = makeLabel(this.EDIT_RECT, this.EDIT_TEXT, this.FONTSIZE, this.FONTCOLOR, 1, null, null, 0, 1);
            this.m_ivEdit = makeImageView(this.EDIT_IMG_RECT, this.EDIT_IMAGE, 1);
            // ADD_BUTTON_RECT spans x 55 to 245 and y 15 to 75, inside the 100-unit height this
            // type gets.
            this.m_btAdd = makeButton("btn_stock_add.png", "", 0, this.ADD_BUTTON_RECT, null);
            this.m_btEdit = makeButton("btn_edit1.png", "", 0, this.EDIT_BUTTON_RECT, null);
            axButton addButton = this.m_btAdd;
            addButton.setOnObjectEventListener(this.m_objectListener);
            axBaseObject addButtonObject = this.m_btAdd;
            addView(addButtonObject.getView());
        }
    }

    /**
     * Fills a layout property set and wraps it in an axLabel sized by the same rect.
     */
    private final axLabel makeLabel(Rect rect, String text, int fontSize, int fontColor, int align, String margin, String backImage, int backColor, int properties) {
        fmProperties.foLayoutProperties layoutProperties = new fmProperties.foLayoutProperties();
        // Bits 0x800 and 2 are forced on whatever the caller passes, so properties 1 becomes
        // 0x803.
        layoutProperties.m_properties = properties | 0x800 | 2;
        layoutProperties.m_rect = rect;
        layoutProperties.m_fontSize = fontSize;
        layoutProperties.m_fontStyle = 3;
        layoutProperties.m_dataAlignment = align;
        layoutProperties.m_textColor = fontColor;
        // The same value is used for every label in this footer.
        layoutProperties.m_alpha = 100;
        layoutProperties.m_data = text;
        layoutProperties.m_Margin = margin;
        // A backColor of 0 leaves m_paintColor at its default instead of assigning 0; only the
        // divider passes a nonzero value.
        if (backColor != 0) {
            layoutProperties.m_paintColor = backColor;
        }
        layoutProperties.m_backImage = backImage;
        return new axLabel(this.m_context, layoutProperties, rect);
    }

    /**
     * Like makeLabel, bit 2 is always added to the caller's properties.
     */
    private final axImageView makeImageView(Rect rect, String strImage, int properties) {
        fmProperties.foLayoutProperties layoutProperties = new fmProperties.foLayoutProperties();
        layoutProperties.m_properties = properties | 2;
        layoutProperties.m_backImage = strImage;
        layoutProperties.m_rect = rect;
        return new axImageView(this.m_context, layoutProperties, rect);
    }

    /**
     * Properties are fixed at 3 whatever the call, and the font size is 27 rather than FONTSIZE;
     * every caller here passes empty data, so a button shows at most its backImage.
     */
    private final axButton makeButton(String backImage, String data, int dataAlignment, Rect rect, String margin) {
        fmProperties.foLayoutProperties layoutProperties = new fmProperties.foLayoutProperties();
        layoutProperties.m_properties = 3;
        layoutProperties.m_backImage = backImage;
        layoutProperties.m_data = data;
        layoutProperties.m_textColor = 1;
        layoutProperties.m_dataAlignment = dataAlignment;
        layoutProperties.m_fontSize = 27;
        layoutProperties.m_fontStyle = 3;
        layoutProperties.m_rect = rect;
        layoutProperties.m_Margin = margin;
        return new axButton(this.m_context, layoutProperties, rect);
    }

    /**
     * Shows the form as a popup 360 x 603 design units from the top-left corner. The width matches
     * ITEM_WIDTH. The form engine opens it as a dialog work (message 132: form, style 1, layout -2
     * = top left, form kind 1 = a form map, x, y, width, height).
     */
    private final void createPopUp(String formName) {
        // The popup size is converted on each call rather than taken from the fields above.
        int width = (int) AxisLayout.sharedLayout().convertToWidth(360.0f);
        int height = (int) AxisLayout.sharedLayout().convertToHeight(603.0f);
        AxisEvents.evArgs args = new AxisEvents.evArgs();
        args.m_obj = new Object[] {formName, 1, -2, 1, 0, 0, width, height};
        // Kept equal to the length of the array just built; the two have to change together.
        args.m_countObj = 8;
        Message msg = new Message();
        msg.what = 132;
        msg.obj = args;
        // m_Interface and its m_FormInterface are dereferenced without checks, so both must be set
        // before any button is tapped.
        this.m_Interface.m_FormInterface.OnMessage(msg);
    }
}
