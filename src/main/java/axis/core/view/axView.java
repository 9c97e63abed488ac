/*
 * Builds one screen of controls from fmProperties and connects it to a script engine, the form
 * controller and the request/response pipeline. applyForm creates the Android view tree, builds
 * each control by reflection into the forms map and recurses into embedded sub-views. It then
 * caches the request layouts in templates and builds the push routing map. fillDefineData writes
 * bound control values into an outgoing buffer in one of four layout formats. fillData reads a
 * response back into the same controls, choosing the layout by slot or token. Control events reach
 * OnObject and controller events reach handleMessage; each either answers, runs a script function,
 * or forwards the message to the wizard's event holder.
 */
package axis.core.view;

import android.app.AlertDialog;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.axCountDownTimer;
import axis.common.fmProperties;
import axis.common.util.axMisc;
import axis.core.script.axScript;
import axis.core.view.TrLayoutParser.LayoutDef;
import axis.core.view.TrLayoutParser.LayoutField;
import axis.core.wizard.FormManager;
import axis.core.wizard.ViewAnimator;
import axis.core.wizard.axWizard;
import axis.core.wizard.axWorks;
import axis.form.define.AxisForm;
import axis.services.define.AxisLedger;
import axis.services.define.piAxisEncrypt;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for every control it builds (OnObjectEventListener) and for overlay
 * animations; onFinished runs the script the animation names.
 */
public class axView implements ViewAnimator.AnimationEndListener, AxisForm.OnObjectEventListener {
	/**
	 * Scopes accepted by openTarget: this view, the top view of this view's index, or a request
	 * not tied to any view.
	 */
	public static final int    SCOPE_SELF   = 0;
	public static final int    SCOPE_PARENT = 1;
	public static final int    SCOPE_GLOBAL = 2;
	
	public static final int    SCOPE_DEFAULT = SCOPE_PARENT;
	
	/**
	 * Keys of the outer JSON object that writeJsonRecord builds: the layout's URL and the payload
	 * object.
	 */
	public    static final String JSON_URL_KEY = "JSONurl";
	public    static final String JSON_DATA_KEY = "JSONdata";
	
	/**
	 * Ends a grid block in the text and tagged formats, and each field in the tagged format.
	 */
	private   static final char   ROW_END    = 0x0d;
	private   static final char   CONTROL_SEP= 0x13; // Control
	/**
	 * Separates grid rows in the text, JSON-derived and pushed row strings handed to setAllData or
	 * insert.
	 */
	public    static final char   LINE_FEED  = 0x0a;
	/**
	 * Ends each column of a grid row and each scalar field in the text format.
	 */
	public    static final char   COLUMN_SEP = 0x09; // Tab
	/**
	 * Separates a name from its values in the tagged format.
	 */
	public    static final char   FIELD_SEP  = 0x7f;
	/**
	 * Ends each column line inside a tagged grid block.
	 */
	private   static final char   LINE_END   = 0x0a;
	
	/**
	 * Gives access to the host works, the wizard services and the command store shared by every
	 * view of the same manager.
	 */
	private FormManager wizard;
	/**
	 * Form kind the current view tree was built for; -1 means no tree exists yet, which applyForm
	 * and release both test before touching formFrame or contentView.
	 */
	private int    lastFormKind = -1;
	/**
	 * formFrame holds the control views. contentView is the view placed in the parent: it is
	 * formFrame itself, or a scroll view wrapping it for kinds 1 and 2.
	 */
	private FrameLayout formFrame = null;
	private ViewGroup   contentView = null;
	/**
	 * Whether formFrame is an axEventView; for kind 0 the tree is rebuilt only when this changes.
	 */
	private boolean     hasEventView = false;
	/**
	 * Controls keyed by their property name; buildPushMap, bindFormRefs and the script bindings
	 * all resolve names here.
	 */
	private HashMap<String, AxisForm> forms;
	/**
	 * Push routing built by buildPushMap: a key is an AxisForm or a FormRef (control plus item),
	 * and its value is a SparseArray of symbols, or null for a class 104 control that takes whole
	 * pushes.
	 */
	private HashMap<Object, Object>   pushTargets;
	/**
	 * Controls keyed by their m_tabOrder, read by findFocusableIndex.
	 */
	private SparseArray<AxisForm>     formsByTabOrder;
	/**
	 * Request layouts by name: a value is a raw trMap until loadDefine parses it, then the bound
	 * LayoutDef replaces it.
	 */
	private HashMap<String, Object>   templates;
	/**
	 * Nested views for class 101 controls, keyed by that control's property name.
	 */
	private HashMap<String, axView>   subViews;
	/**
	 * Per fIndex, a SparseIntArray of request ids sent for it (see putCounter).
	 */
	public  SparseArray<Object>       counters;
	/**
	 * Slot numbers 0 to 255 mapped to the name stored by allocSlot; fillData removes the entry
	 * when the response arrives.
	 */
	private SparseArray<String>       slotNames;
	/**
	 * Running timeout timers keyed by strings of the form "kind:id:name", which handleTimeout
	 * splits again.
	 */
	private HashMap<String, axCountDownTimer> timers;
	public axScript   script;
	public axFormInterface formInterface = null;
	public Rect       bounds;
	public fmProperties properties;  // form properties
	public axForm      form;

	/**
	 * For a sub-view, applyForm sets this to the parent's viewMode; getViewFor uses it to find the
	 * parent chain.
	 */
	public int   viewIndex = 0;
	/**
	 * 0 marks the root view (see isRootView); it also tags commands stored with the wizard.
	 */
	public int   viewMode  = 0;
	public boolean sending = false;
	
	/**
	 * Ledger from the login helper, fetched in applyForm; with layout option 0x20 it writes or
	 * consumes a header before the record data.
	 */
	private AxisLedger ledger;
	public int lastEventId = 0;
	/**
	 * Where allocSlot starts its next search.
	 */
	private int nextSlot      = 0;
	
	/**
	 * Screen scale ratios captured by the last applyForm, used by OnObject case 201 when a control
	 * has no view.
	 */
	public  float widthRatio   = 1.0f;
	public  float heightRatio  = 1.0f;
	
	/**
	 * Bit 1 is set by markInitialized and cleared by applyForm, so the init event fires once per
	 * applied form.
	 */
	public  int initFlags = 0;
	/**
	 * Vertical shift, in pixels, currently applied to the host through setRect to keep a control
	 * clear of the keyboard area; 0 means no shift.
	 */
	private int scrollOffset = 0;
	
	/**
	 * Created on the first showOverlay; showGuide does nothing before that.
	 */
	private ViewAnimator      overlay;
	
	/**
	 * Binds a layout field or push target to one item (a table column or sub-item) of a control;
	 * index comes from getIndexbyName.
	 */
	public class FormRef {
		public AxisForm form;
		public int      index;
		public FormRef(AxisForm form,int index) {
			this.form = form;
			this.index= index;				
		}
	}
	
	/** The form a request's input field reads: a "form.item" field's form (its item, a table's row, is the value), else the field's own. */
	private static AxisForm inForm(LayoutField fld) {
		return fld.value instanceof FormRef ? ((FormRef)fld.value).form : (AxisForm)fld.value;
	}
	
	/**
	 * Copies bounds so that later edits to the caller's Rect do not move the view; properties,
	 * form and ledger stay null until applyForm.
	 */
	public axView(FormManager wizard,Rect bounds) {
		this.wizard = wizard;
		
		this.script= new axScript(wizard.host.getContext(),wizard.host.wizard.homePath);
		this.forms = new HashMap<String, AxisForm>();
		this.pushTargets = new HashMap<Object, Object>();
		this.formsByTabOrder = new SparseArray<AxisForm>();
		this.templates = new HashMap<String, Object>();
		this.subViews  = new HashMap<String, axView>();
		this.counters  = new SparseArray<Object>();
		this.slotNames = new SparseArray<String>();
		this.timers    = new HashMap<String, axCountDownTimer>();
		this.bounds    = new Rect(bounds);
		this.properties= null;
		this.form      = null;
		this.ledger    = null;
		this.overlay   = null;
	}
	
	/**
	 * Hands the live timer map to callers outside the instance.
	 */
	public static HashMap getTimers(axView view) {
		return view.timers;
	}
	
	/**
	 * Resets templates to the raw trMaps, discarding parsed LayoutDefs, so the next loadDefine
	 * reparses and rebinds against the current forms.
	 */
	private void loadTrInfo(fmProperties properties) {
		templates.clear();
		
		HashMap<String, fmProperties.trMap> trmaps = properties.m_trInfo;
		
		if (trmaps == null) return;
		if (trmaps.size() <= 0)  return;
		
		Iterator<Map.Entry<String, fmProperties.trMap>> it = properties.m_trInfo.entrySet().iterator();
		
		while (it.hasNext()) {
			Map.Entry<String, fmProperties.trMap> pair = it.next();
			
			templates.put(pair.getKey(), pair.getValue());
		}	
	}
	
	/**
	 * Reads a text-format (3) response into the output fields in order. Scalars end at a tab; a
	 * grid field drops fld.length leading characters (the width writeTextRecord gives a row
	 * count), may read a header, then takes lines split by LF and columns split by tab up to the
	 * next CR. Example: fields acct and grid with input "123\tHHH..." sets acct to "123" and
	 * passes the rest on.
	 */
	private void applyTextInput(LayoutDef ldef,byte[] data,int dataLen) {
		int offset = 0;
		
		// The ledger header occupies the start of the data, so both the read offset and the
		// remaining length shrink by its size.
		if ((ldef.options & 0x20) != 0 && ledger != null) {
			int ledgerLen = ledger.setLedgerH(data, 0, dataLen);
			
			offset += ledgerLen;
			dataLen-= ledgerLen;
		}
		if (dataLen <= 0) return;
		
		String inData = axMisc.getString(data,offset,dataLen);
		
		// Parsing stops once the input is used up; fields after that point keep their previous
		// values.
		for (int i=0;i < ldef.outFields.size() && inData.length() > 0;++i) {
			LayoutField fld = ldef.outFields.get(i);
			AxisForm    form=null;
			int   index = -1;
			
			if (fld.value instanceof FormRef) {
				form = ((FormRef)fld.value).form;
				index= ((FormRef)fld.value).index;
			}
			else 
				form = (AxisForm)fld.value;
			
			String data2="";
			
			if (fld.children != null && fld.children.size() > 0) {
				// A StringIndexOutOfBounds arises if less than fld.length characters remain; the
				// prefix itself is not read.
				String data1=inData.substring(fld.length);
				int    offset1;
				int    length1;
				
				if (form != null && ((form.m_foLayout.m_subAttribute & 0x200L) != 0)) {
					length1 = form.getGridHeaderLength();
					
					// A header longer than the remaining text ends the whole parse, leaving later
					// fields untouched.
					if (length1 > data1.length()) return;
					
					form.setGridHeader(data1.substring(0,length1));
					data1 = data1.substring(length1);
				}
				// Without a CR the grid takes all remaining text and data2 stays empty, so the
				// loop ends after this field.
				offset1 = data1.indexOf(ROW_END);
				
				if (offset1 != -1) {
					data2= data1.substring(offset1 + 1); // skip carriage return (0x0d)
					data1= data1.substring(0,offset1);
				}			
				if (form != null) {
					StringBuilder sb = new StringBuilder();
					SparseArray<String> row = new SparseArray<String>();
					String[] lines = data1.split(String.valueOf(LINE_FEED));
					int    maxCols = form.getColCount();
					
					for (int l1=0;l1 < lines.length;++l1) {
						String[] cols= lines[l1].split(String.valueOf(COLUMN_SEP));
						int colCount=0;
						
						// Incoming columns are assigned only to children bound to a form column;
						// an unbound child does not consume a column, and surplus columns are
						// dropped.
						for (int l2=0;l2 < fld.children.size() && colCount < cols.length;++l2) {
							LayoutField cfld = fld.children.get(l2);
							
							if (cfld.value == null) continue;
							
							row.put((Integer)cfld.value,cols[colCount++]);
						}
						// Rebuilds each row in the control's own column order with maxCols tabs.
						// Example: children bound to columns 2 and 0, line "A\tB", maxCols 3 gives
						// "B\t\tA\t".
						for (int l2=0;l2 < maxCols;++l2) {
							if (row.get(l2) != null)
								sb.append(row.get(l2));
							
							sb.append(COLUMN_SEP);
						}
						row.clear();
						sb.append(LINE_FEED);
					}
					// An empty builder clears the grid with null rather than an empty string.
					if (sb.length() > 0)
						form.setAllData(sb.toString());
					else
						form.setAllData(null);					
				}
				inData = data2;
			}
			else {
				int pos;
				
				// A length of -1 marks a field that takes all remaining text, so no tab is
				// searched.
				if (fld.length == -1) pos = -1;
				else
					pos = inData.indexOf(COLUMN_SEP);
				
				if (pos != -1) {
					data2 = inData.substring(pos+1); // remove separator
					inData= inData.substring(0,pos);
				}
				if (form != null) {
					// A field bound as form.item writes that item; otherwise the control's own
					// value is set.
					if (index != -1)
						form.setItemData(inData,index,0, true);
					else
						form.setData(inData, true);
				}
				inData = data2;
			}
		}
	}
	
	/**
	 * Returns the parsed layout for name, parsing and binding it on first use and caching the
	 * result over the raw trMap; null when the name is unknown or parsing fails.
	 */
	private LayoutDef loadDefine(String name) {
		Object cachedObj = templates.get(name);
		
		if (cachedObj == null) 
			return null;
		if (cachedObj instanceof LayoutDef)
			return (LayoutDef)cachedObj;
		
		fmProperties.trMap trmap = (fmProperties.trMap)cachedObj;
		TrLayoutParser  parser = new TrLayoutParser(wizard.host.getContext());
		
		LayoutDef ldef;
		
		try {
			// On any exception the raw trMap stays cached, so a later call tries to parse again.
			ldef = parser.loadLayout(wizard.host.wizard.homePath,name);
		}
		catch (Exception e) {
			return null;
		}
		if (ldef == null) return null;
		
		// bind the layout fields to the forms
		
		bindFormRefs(ldef.inFields, trmap.m_inmap, ldef.format == 2);
		bindFormRefs(ldef.outFields,trmap.m_outmap,ldef.format == 2);
		
		templates.put(name, ldef);
		return ldef;
	}
	
	/**
	 * Runs the named script function with no arguments.
	 */
	private void callScriptFunction(String codeTag) {
		runScript(String.format("%s()",codeTag));
	}
	
	/**
	 * Takes the key built for the timer, "kind:id:name". A positive kind frees slot id & 255 and
	 * calls the script's onTimeout with name; kind 0, as startTimer keys in this file use, calls
	 * timeout(id) on the named control, or on formInterface when no control has that name.
	 * Example: "0:17:grid1" calls grid1.timeout(17).
	 */
	private void handleTimeout(String eventArg) {
		String[] args = eventArg.split(":");
		
		// Busy state is released before any handler runs, so a handler may send again.
		wizard.releaseBusy(this, true);
		
		if (Integer.parseInt(args[0]) > 0) {
			slotNames.delete(Integer.parseInt(args[1]) & 255);
			
			if (hasScriptFunction("onTimeout"))
				runScript(String.format("onTimeout(\"%s\")",args[2]));
		}
		else {
			AxisForm form = (AxisForm)getObject(args[2]);
			
			if (form != null)
				form.timeout(Integer.parseInt(args[1]));
			else if (formInterface != null)
				formInterface.onTimeout(Integer.parseInt(args[1]));
		}
		// Posts message 22 for this host after every timeout, whichever branch ran.
		wizard.host.wizard.postMessage(22,null,wizard.host.id, 0);
	}
	
	@Override 
	public Message OnObject(Message msg, Object obj) {
		AxisForm   form = (AxisForm)obj;
		
		if (properties == null) return null;
		
		fmProperties.foProperties fprop = properties.m_object.get(form.m_foIndex);
		
		switch (msg.what) {
		// Message 1 is swallowed and message 2 is returned untouched; neither reaches the event
		// holder.
		case 1:
			return null;
		case 2:
			return msg;
		case 129:
			{
				// Only the root view reports, and not when the owning works has flag bit 2 set;
				// the host is attached before forwarding.
				if (!isRootView()) return null;
				axWorks user = wizard.host.resolveOwner();
				
				if (user == null) user = wizard.host;
				
				if ((user.flags & 2) != 0) return null;
				
				msg.obj = wizard.host;
			}
			break;
		// Expects 8 arguments: [0] a string, [1] and [3] ints, [2] the preview type, [4] to [7]
		// x1, y1, x2, y2. For type -2 x2 and y2 are width and height from x1,y1, so (10,20,100,50)
		// gives Rect(10,20,110,70); any other type gets a rect at the origin of size x2 by y2.
		case 132:
			{
				if (msg.obj == null) return null;
				
				AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
				
				if (args.m_countObj != 8) return null;
				
				int previewType = ((Integer)args.m_obj[2]).intValue();
				int x1 = ((Integer)args.m_obj[4]).intValue();
				int y1 = ((Integer)args.m_obj[5]).intValue();
				int x2 = ((Integer)args.m_obj[6]).intValue();
				int y2 = ((Integer)args.m_obj[7]).intValue(); 
				
				Rect previewBounds;
				
				if (previewType == -2)
					previewBounds = new Rect(x1,y1,x1+x2,y1+y2);
				else 
					previewBounds = new Rect(0,0,x2,y2);
			
				msg.arg1 = wizard.host.wizard.openWork(((Integer)args.m_obj[1]).intValue(), 
											       	   previewType,
											       	   ((Integer)args.m_obj[3]).intValue(),
											       	   (String)args.m_obj[0],
											       	   previewBounds);
				return msg;
			}
		case 201:
			{
				if (wizard.host.wizard.wizardLayout != 0) return null;
				
				int ytop = AxisLayout.sharedLayout().getHeight() / 2;
				
				if (msg.arg1 == 0) {
					if (scrollOffset == 0) return null;
					
					Rect r = new Rect(0,0,0,0);
					wizard.host.setRect(r, false);
					scrollOffset = 0;
					return null;
				}
				if (msg.arg1 == 2 && msg.arg2 > 0) ytop = AxisLayout.sharedLayout().getOrgHeight() - msg.arg2; 
				
				int pos;
				
				if (form.m_formView != null)
					pos = form.getGlobalPosition().bottom;
				else
					pos = (int)((fprop.m_layout.m_rect.bottom + properties.m_topOffset) * heightRatio);
				
				// With a form listener the shift is not done here; the listener receives message 8
				// (arg1 201, arg2 the original mode) carrying the position and the line.
				if (wizard.host.formListener == null) {
					if (pos > ytop) {
						scrollOffset = pos - ytop + 10;
						
						Rect rect = new Rect(0,scrollOffset,0,0);
						wizard.host.setRect(rect, true);
					}
					return null;
				}
				if (pos < ytop) return null;
				
				Message msg2 = new Message();
				
				msg2.what = 8;
				AxisEvents.evArgs   evarg = new AxisEvents.evArgs();
				
				msg2.arg1 = 201;
				msg2.arg2 = msg.arg1;
				
				evarg.m_obj = new Object[2]; // Y Position, Top
				evarg.m_obj[0] = new Integer(pos);
				evarg.m_obj[1] = new Integer(ytop);
				evarg.m_countObj= 2;
				msg2.obj = evarg;
				wizard.host.formListener.onRecv(8, msg2);
				return null;
			}
		// A six-argument send: [1] command id, [2] string, [3] bytes, [4] and [5] ints. The stored
		// command yields the request id; only a successful send records the counter under index 0,
		// starts a timeout timer when the wizard timeout is positive, and marks the view busy.
		case 134:
			{
				if (msg.obj == null) return null;
				
				AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
				
				if (args.m_countObj == 6) {
					int request = wizard.storeCommand(viewMode,((Integer)args.m_obj[1]).intValue(),form.getName());
					String service = wizard.getServiceName();
					
					if (wizard.host.wizard.sendFull(38, wizard.host.id,
									  request, 
									  (String)args.m_obj[2],
									  (byte[])args.m_obj[3],
									  ((Integer)args.m_obj[4]).intValue(), 
									  ((Integer)args.m_obj[5]).intValue(), 
									  service, 
									  0)) {
						putCounter(request, 0);
						
						if (wizard.host.wizard.timeout > 0)
							startTimer(String.format("0:%d:%s",((Integer)args.m_obj[1]).intValue(),form.getName()));
						wizard.markBusy(this);
					}
				}
				return msg;
			}
		// A negative id in the first of three arguments is replaced by this host's id.
		case 135:
			if (msg.obj != null) {
				AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
				
				if (args.m_countObj == 3 && ((Integer)args.m_obj[0]).intValue() < 0)
					args.m_obj[0] = wizard.host.id;
			}
			break;
		case 137:
			msg.arg2 = wizard.host.id;
			break;
		// Answers with the control, arg1 1 for layout kinds 1 and 5 else 0, and the layout length
		// in arg2, then forwards.
		case 138:
			{
				msg.obj = form;
				
				fmProperties.foLayoutProperties lprop = form.m_foLayout;			
				
				if (lprop.m_kind == 1 || lprop.m_kind == 5)
					msg.arg1 = 1;
				else
					msg.arg1 = 0;
				
				msg.arg2 = lprop.m_length;
			}
			break;
		// Rebuilds the request layouts and push routing, discarding bindings made against the
		// previous controls.
		case 148:
			if (properties != null) {
				loadTrInfo(properties);
				buildPushMap(properties);
			}
			break;
		// Argument [0] is passed on as an int; each following command id found for this control is
		// appended as one char holding its stored index, and ids returning -1 are skipped.
		case 149:
			{
				if (msg.obj == null) return null;
				
				AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
				StringBuilder sb = new StringBuilder();
				
				for (int i=1;i < args.m_countObj;++i) {
					int key = wizard.findCommand(viewMode, ((Integer)args.m_obj[i]).intValue(),form.getName());
					
					if (key != -1)
						sb.append((char)key);
				}
				wizard.host.forwardToWizard(viewMode,sb.toString(), ((Integer)args.m_obj[0]).intValue(), true);
				return null;
			}
		// arg1 0 encodes and 1 decodes msg.obj through the system helper; any other value answers
		// with a null obj.
		case 151:
			{
				String data1= null;
			
				if (msg.arg1 == 0)
					data1 = wizard.host.wizard.systemHelper.lu_encString((String)msg.obj);
				else if (msg.arg1 == 1)
					data1 = wizard.host.wizard.systemHelper.lu_decString((String)msg.obj);
				
				msg.obj = null;
				msg.obj = data1;
				return msg;
			}
		// arg2 0 returns the key control's text; arg2 1 encrypts msg.obj with it; arg2 2 takes
		// data and key from two arguments. The encrypter's e2eEncrypt(String, String, int) is
		// looked up once per wizard and cached; spareB becomes 1 even when the lookup fails, so a
		// missing method keeps every later call returning null.
		case 152:
			{
				String data1;
				String key1;
				
				if (msg.arg2 == 0) {
					// m_encryptKey may name a control in a sub-view as "view.control";
					// resolveObject follows it.
					AxisForm keyForm = (AxisForm)resolveObject(fprop.m_encryptKey.trim());
					
					if (keyForm == null) return null;
					
					msg.obj = keyForm.getData();
					return msg;
				}
				else if (msg.arg2 == 1) {
					AxisForm keyForm = (AxisForm)resolveObject(fprop.m_encryptKey.trim());
					
					if (keyForm == null) return null;
					
					key1 = keyForm.getData();
					data1= (String)msg.obj;
				}
				else if (msg.arg2 == 2) {
					AxisEvents.evArgs arg = (AxisEvents.evArgs)msg.obj; // bind order
					
					if (arg.m_countObj < 2) return null;
					
					data1= (String)arg.m_obj[0];
					key1 = (String)arg.m_obj[1];
				}
				else {
					data1= null;
					key1 = null;
				}
				axWizard helper = wizard.host.wizard;
				piAxisEncrypt encrypter = helper.encrypter;
				
				if (encrypter == null) return null;
				
				if (helper.spareB == 0) {
					Class<?> classz = encrypter.getClass();
					
					try {
						Class<?>[] types = {String.class, String.class, int.class};
						
						wizard.host.wizard.spareMethod = classz.getMethod("e2eEncrypt",types);
					} 
					catch (NoSuchMethodException e) {
						wizard.host.wizard.spareB = 1;	// remember
						return null;
					}
					wizard.host.wizard.spareB = 1;
				}
				Method method = wizard.host.wizard.spareMethod;
				
				if (method == null) return null;
				
				if (data1 == null || key1 == null) return null;
				
				try {
					// msg.arg1 is passed through as the int argument; any reflective failure
					// answers null.
					msg.obj = method.invoke(wizard.host.wizard.encrypter,data1,key1,msg.arg1);
					return msg;
				} 
				catch (IllegalArgumentException e) {
					return null;
				} 
				catch (IllegalAccessException e) {
					return null;
				} 
				catch (InvocationTargetException e) {
					return null;
				}
			}
		// Event index is what - 101, so 101 is 0. A control marked by setEventPass goes to
		// formInterface only. For event 101 on a class 7 control with a sub-form name, the
		// matching sub-view switches to the URL in msg.obj. A named script handler then runs and
		// consumes the event; otherwise it is forwarded.
		case 101:
		case 102:
		case 103:
		case 104:
			{
				int event = msg.what - 101;
				
				if (form.m_eventPass[event] == 1) { // pass to apk
					formInterface.onFormEvent(fprop.m_name,form,msg.what);
					return null;
				}
				if (msg.what == 101 && fprop.m_classType == 7 && fprop.m_subFormName.length() > 0) {
					axView  subView = subViews.get(fprop.m_subFormName);
					
					if (subView != null) {
						if (msg.obj != null)
							subView.switchForm((String)msg.obj, false);
					}
				}
				String[] names = fprop.m_nameEvents;
				
				if (names != null && names[event] != null && names[event].length() != 0) {
					callScriptFunction(fprop.m_nameEvents[event]);
					return null;
				}
			}
			break;
		// Same routing as 101 to 104, but the script handler receives arg1 and arg2 as two integer
		// arguments and there is no sub-view switch.
		case 105:
		case 106:
		case 107:
		case 108:
		case 109:
			{
				int event = msg.what - 101;
				
				if (form.m_eventPass[event] == 1) { // pass to apk
					formInterface.onFormEvent(fprop.m_name,form,msg.what);
					return null;
				}
				String[] names = fprop.m_nameEvents;
				
				if (names != null && names[event] != null && names[event].length() != 0) {
					script.runScript(String.format("%s(%d, %d)", fprop.m_nameEvents[event], msg.arg1, msg.arg2));
					return null;
				}
			}
			break;
		// 143 answers with the form name, 144 and 145 with the user key requested with true or
		// false.
		case 143:
			msg.obj = getFormName();
			return msg;
		case 144:
			msg.obj = wizard.host.wizard.getUserKey(true);
			return msg;
		case 145:
			msg.obj = wizard.host.wizard.getUserKey(false);
			return msg;
		// Like 134 with a seventh argument, an fIndex that is passed to sendFull and used as the
		// counter key.
		case 146:
			{
				if (msg.obj == null) return null;
				
				AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
				
				if (args.m_countObj == 7) {
					int request = wizard.storeCommand(viewMode,((Integer)args.m_obj[1]).intValue(),form.getName());
					String service = wizard.getServiceName();
					
					if (wizard.host.wizard.sendFull(38, wizard.host.id,
									  request, 
									  (String)args.m_obj[2],
									  (byte[])args.m_obj[3],
									  ((Integer)args.m_obj[4]).intValue(), 
									  ((Integer)args.m_obj[5]).intValue(), 
									  service, 
									  ((Integer)args.m_obj[6]).intValue())) {
						putCounter(request, ((Integer)args.m_obj[6]).intValue());
						
						if (wizard.host.wizard.timeout > 0)
							startTimer(String.format("0:%d:%s",((Integer)args.m_obj[1]).intValue(),form.getName()));
						wizard.markBusy(this);
					}
				}
				return msg;
			}
		default:
			break;
		}
		wizard.host.wizard.axEventHolder.onEvent(msg);
		
		return msg;
	}
	
	/**
	 * Fires event 3 to the script, then releases script, controls and timers. With isDead every
	 * collection is dropped; otherwise they stay, emptied, so applyForm can refill them.
	 * Properties are freed in both cases.
	 */
	public void release(boolean isDead) {
		fireEvent(3);
		script.release();
		pushTargets.clear();
		formsByTabOrder.clear();
	
		Iterator<Map.Entry<String, AxisForm>> it = forms.entrySet().iterator();
		
		while (it.hasNext()) {
			Map.Entry<String, AxisForm> pair = it.next();
			AxisForm form = pair.getValue();
				
			form.free();
			form.setOnObjectEventListener(null);
		}
		forms.clear();
		templates.clear();
		subViews.clear();
		
		for (int i=0;i > counters.size();++i) {
			SparseIntArray obj = (SparseIntArray)counters.valueAt(i);
			
			obj.clear();
		}
		counters.clear();
		slotNames.clear();
		nextSlot = 0;
		
		if (formInterface != null) {
			formInterface.free();
			formInterface = null;
		}
		// A null key cancels and removes every timer.
		cancelTimer(null);
		
		if (isDead) {
			this.script    = null;
			this.pushTargets = null;
			this.formsByTabOrder = null;
			this.forms     = null;
			this.templates = null;
			this.subViews  = null;
			this.counters  = null;
			this.slotNames = null;
			this.timers    = null;
			this.bounds    = null;
			this.overlay   = null;
			this.form      = null;
		}
		
		if (properties != null)
			properties.free();
		properties = null;
		
		ledger = null;
		
		// Views are removed only if a tree was built; for kind 0 contentView is formFrame itself,
		// so the second clear is skipped.
		if (lastFormKind != -1) {
			formFrame.removeAllViews();
			
			if (lastFormKind != 0) {
				contentView.removeAllViews();
			}
		}
	}
	
	@Override // attach a form
	public boolean attachForm(int fIndex, String url) {
		// Mode 1 is passed to the wizard with every attach from a view.
		return wizard.host.wizard.attachForm(fIndex, url, 1);
	}

	@Override // close view
	public void closeView(int fIndex,ViewGroup view) {
		wizard.host.wizard.closeView(fIndex,view == null ? formFrame:view);
		wizard.setSubWorks(fIndex, false);
	}

	@Override // create view
	public int createView(Rect rect,ViewGroup view) {
		int fIndex = wizard.host.wizard.createView(rect,view == null ? formFrame:view);
		
		if (fIndex != 0)
			wizard.setSubWorks(fIndex, true);
		return fIndex;
	}
	
	public String getTrCode() {
		// Upper-cased request code from the form properties, or null when none is set.
		String trCode = properties.m_trCode;
		
		if (trCode == null) return null;
		
		return trCode.toUpperCase();
	}
	
	/**
	 * Raises the same 129 event as OnObject case 129, on the root view only and not when the
	 * owning works has flag bit 2.
	 */
	public void notifyFormEvent() {
		if (isRootView()) {
			axWorks works = wizard.host.resolveOwner();
			
			if (works == null) works = wizard.host;
			
			if ((works.flags & 2) != 0) return;
			Message msg = new Message();
			
			msg.what = 129;
			msg.obj  = wizard.host;
			wizard.host.wizard.axEventHolder.onEvent(msg);
		}
	}
	
	public void clearForms() {
		Iterator<Map.Entry<String, AxisForm>> it = forms.entrySet().iterator();
		
		while (it.hasNext()) {
			Map.Entry<String, AxisForm> pair = it.next();
			AxisForm form = pair.getValue();
			
			form.clear();
		}
	}
	
	public boolean isRootView() {
		return viewMode == 0;
	}
	
	@Override
	public Object getObject(String name) {
		axView subView = subViews.get(name);
		
		if (subView != null)
			return subView.form;  
		return forms.get(name);
	}

	@Override
	public boolean getWait() {
		return wizard.hasActiveSubWorks();
	}
	
	public void onResume() {
		 fireEvent(7);
	}
	
	/**
	 * Valid only after applyForm has built contentView.
	 */
	public boolean isShown() {
		return contentView.isShown();
	}
	
	/**
	 * Applies a named layout, such as the "default" one applyForm records, by moving and showing
	 * or hiding each listed control or sub-view, then fires event 10 with the name. Each edge is
	 * scaled with the offset added and the scaled offset subtracted: left 100, offset 20, ratio
	 * 1.5 gives 180 - 30 = 150, the same value applyForm placed it at.
	 */
	public void applyFormLayout(String name) {
		ArrayList<fmProperties.formLayout> layout = properties.m_formLayout.get(name);
		
		if (layout == null) return;
		
		float hRatio = AxisLayout.sharedLayout().getHeightRatio();
		float wRatio = AxisLayout.sharedLayout().getWidthRatio();
		
		for (int i=0;i < layout.size();++i) {
			fmProperties.formLayout fmLayout = layout.get(i);
			
			if (fmLayout == null || fmLayout.m_name == null) continue;
			
			axView subView = subViews.get(fmLayout.m_name);
			Rect   nRect   = new Rect(fmLayout.m_rect);
			
			nRect.left = (int)((nRect.left + properties.m_leftOffset) * wRatio) - (int)(properties.m_leftOffset * wRatio);
			nRect.right= (int)((nRect.right + properties.m_leftOffset)* wRatio) - (int)(properties.m_leftOffset * wRatio);
			nRect.top  = (int)((nRect.top + properties.m_topOffset) * hRatio) - (int)(properties.m_topOffset * hRatio);
			nRect.bottom = (int)((nRect.bottom + properties.m_topOffset)* hRatio) - (int)(properties.m_topOffset * hRatio);
			
			if (subView != null)
				subView.setBounds(nRect, (fmLayout.m_attribute & 1) != 0);
			else {
				AxisForm   form = forms.get(fmLayout.m_name);
				
				form.setLayout(new Rect(nRect.left, nRect.top, nRect.width(), nRect.height()), (fmLayout.m_attribute & 1) != 0);	// a control's setLayout takes its size
			}
		}
		fireEventWithString(10, name);
	}
	
	/**
	 * Replaces any timer already running under this key, so a repeated request restarts its
	 * countdown with the wizard timeout.
	 */
	public void startTimer(String timerKey) {
		cancelTimer(timerKey);
		
		int timeout = wizard.host.wizard.timeout;
		CountDownTimer timer= new KeyTimeoutTimer(this,timeout,timeout,timerKey);
		((HashMap)timers).put(timerKey, timer);
		timer.start();
	}
	
	public void cancelTimer(String timerKey) {
		if (timerKey == null) {
			Iterator<Map.Entry<String, axCountDownTimer>> it = timers.entrySet().iterator();
			
			while (it.hasNext()) {
				Map.Entry<String, axCountDownTimer> pair = it.next();
				
				axCountDownTimer obj = pair.getValue();
				
				obj.cancel();
			}
			timers.clear();
		}
		else {
			axCountDownTimer obj = (axCountDownTimer)timers.get(timerKey);
			
			if (obj != null) {
				obj.cancel();
				timers.remove(timerKey);
			}
		}
	}
	
	public String popString(String name) {
		return wizard.host.wizard.systemHelper.lu_pop(name);
	}
	
	public Object popObject(String name) {
		return wizard.host.wizard.systemHelper.lu_popObj(name);
	}
	
	/**
	 * Reads a fixed-width response, the default format. Zero bytes anywhere in the array become
	 * spaces first. Each scalar takes fld.length bytes (or all remaining for -1); a grid takes an
	 * optional header, a row count of fld.length bytes, then count rows of child-width cells.
	 * Reading stops at the first field that would pass dataLen.
	 */
	private void fillFixedData(LayoutDef ldef,byte[] data,int dataLen) {
		int offset = 0;
		
		// dataLen is the end position, the ledger header only moves the offset
		if ((ldef.options & 0x20) != 0 && ledger != null) {
			offset += ledger.setLedgerH(data, 0, dataLen);
		}
		if (dataLen <= 0) return;
		
		for (int i1=0;i1 < data.length;++i1) {
			if (data[i1] == 0)
				data[i1] = ' ';
		}
		for (int i=0;i < ldef.outFields.size();++i) {
			LayoutField fld = ldef.outFields.get(i);
			AxisForm    form=null;
			int   index = -1;
			if (fld.value != null) {
				if (fld.value instanceof FormRef) {
					form = ((FormRef)fld.value).form;
					index= ((FormRef)fld.value).index;
				}
				else 
					form = (AxisForm)fld.value;
			}
			if (fld.children != null && fld.children.size() > 0) {
				// A grid with no bound control is skipped by size: prefix plus count times the sum
				// of child lengths. Example: "0003" with children of 10 and 5 bytes skips 4 + 45
				// bytes.
				if (form == null) {
					if (fld.length > 0) {
						if (offset + fld.length > dataLen) return;
						
						String str1 = axMisc.getString(data, offset, fld.length).trim();
						
						offset += fld.length;
						
						if (str1.length() > 0) {
							int count = Integer.parseInt(str1);
							
							for (int i1=0;i1 < fld.children.size();++i1) {
								LayoutField fld1 = fld.children.get(i1);
								
								offset += fld1.length * count;
							}
							if (offset > dataLen) return;
						}
					}
					else if (fld.length == -1)
						offset = dataLen;
					continue;
				}
			
				if ((form.m_foLayout.m_subAttribute & 0x200L) != 0) {
					int length1 = form.getGridHeaderLength();
					
					if (offset + length1 > dataLen) return;
					
					form.setGridHeader(axMisc.getString(data,offset,length1));
					offset += length1;
				}
				int    count = 0;
				
				// A zero-length count prefix means the row count is taken from the control's
				// current row count.
				if (fld.length > 0) {
					if (offset + fld.length > dataLen) return;
					
					String str1 = axMisc.getString(data, offset, fld.length).trim();
					
					offset += fld.length;
					
					if (str1.length() > 0)
						count = Integer.parseInt(str1);
				}
				else
					count = form.getRowCount();
				
				// A count of zero or less leaves the grid unchanged.
				if (count <= 0) continue; // ignore this
				
				StringBuilder sb = new StringBuilder();
				SparseArray<String> row = new SparseArray<String>();
				String sval;
				int    maxCols = form.getColCount();
				
				LayoutField cfld;
				
				for (int l1=0;l1 < count;++l1) {
					for (int l2=0;l2 < fld.children.size();++l2) {
						cfld = fld.children.get(l2);
						
						// When a cell would pass dataLen the complete rows read so far are stored
						// and parsing ends; the partly read row is dropped, and nothing is stored
						// if the very first cell does not fit.
						if (offset + cfld.length > dataLen) { // clip
							if (l1 > 0 || l2 > 0) {
								if (sb.length() > 0)
									form.setAllData(sb.toString());
								else
									form.setAllData(null);							
							}
							return;
						}
						// Cells of unbound children are skipped by their width.
						if (cfld.value == null) {
							offset += cfld.length;
							continue;
						}					
						sval = axMisc.getString(data,offset,cfld.length);
					
						offset+= cfld.length;
					
						row.put((Integer)cfld.value,sval);
					}
					for (int l2=0;l2 < maxCols;++l2) {
						if ((sval = row.get(l2)) != null)
							sb.append(sval);
					
						sb.append(COLUMN_SEP);
					}
					row.clear();
					sb.append(LINE_FEED);
				}
				if (sb.length() > 0)
					form.setAllData(sb.toString());
				else
					form.setAllData(null);
			}
			else {
				// For length -1 this test cannot fail; the branch below checks the remaining count
				// instead.
				if (offset + fld.length > dataLen) return;
				
				String value;
				
				if (fld.length == -1) {
					int count = dataLen - offset;
					
					if (count <= 0) return;
					
					value = axMisc.getString(data,offset,count);
					offset= dataLen;
				}
				else {
					value = axMisc.getString(data,offset,fld.length);
					offset+= fld.length;
				}
				if (form != null) {
					if (index != -1)
						form.setItemData(value, index,0, true);
					else
						form.setData(value, true);
				}
			}
		}
	}
	
	/**
	 * Undoes any keyboard shift applied by OnObject or handleMessage case 201.
	 */
	public void resetScrollOffset() {
		if (scrollOffset == 0) return;
		
		Rect r = new Rect(0,0,0,0);
		wizard.host.setRect(r, false);
		scrollOffset = 0;		
	}
	
	@Override
	public void onFinished(String name) {
		runScript(name);
	}
	
	/**
	 * Stores funcName in the first free slot from nextSlot up to 255 and returns it; the next
	 * search starts one past it, wrapping to 0 after 255. Example: nextSlot 255 and free gives 255
	 * and resets nextSlot to 0. When no slot from nextSlot up is free it returns 256 and stores
	 * nothing.
	 */
	public int allocSlot(String funcName) {
		int i;
		
		for (i=nextSlot;i <= 255;++i) {
			if (slotNames.get(i) != null) continue;
			
			slotNames.put(i, funcName);
			
			nextSlot = i;
			nextSlot++;
			
			if (nextSlot > 255) nextSlot = 0;
			
			break;
		}
		return i;
	}
	
	/**
	 * Reads a tagged-format (2) response. A grid always reads a header of getGridHeaderLength
	 * bytes, then rows split by LF and columns by tab up to the next CR; a scalar ends at CR
	 * rather than tab. Controls are used without null checks because bindFormRefs keeps only
	 * mapped fields for this format.
	 */
	private void fillGridRows(LayoutDef ldef,byte[] data,int dataLen) {
		int offset = 0;
		
		if ((ldef.options & 0x20) != 0 && ledger != null) {
			int ledgerLen = ledger.setLedgerH(data, 0, dataLen);
			
			offset += ledgerLen;
			dataLen-= ledgerLen;
		}
		if (dataLen <= 0) return;
		
		String inData = axMisc.getString(data,offset,dataLen);
		
		for (int i=0;i < ldef.outFields.size() && inData.length() > 0;++i) {
			LayoutField fld = ldef.outFields.get(i);
			AxisForm    form=null;
			int   index = -1;
			
			if (fld.value instanceof FormRef) {
				form = ((FormRef)fld.value).form;
				index= ((FormRef)fld.value).index;
			}
			else 
				form = (AxisForm)fld.value;
			
			String data2="";
			
			if (fld.children != null && fld.children.size() > 0) {
				int    length1;
				int    offset1;				
				String data1;
					
				length1 = form.getGridHeaderLength();
				
				// The header length counts bytes, so the text is converted to bytes, split there,
				// and the rest decoded back.
				byte[] raw = axMisc.getBytes(inData);
				
				if (length1 > raw.length) return;
				
				form.setGridHeader(axMisc.getString(raw,0,length1));
				data1 = axMisc.getString(raw,length1,raw.length - length1);
					
				offset1 = data1.indexOf(ROW_END);
				
				if (offset1 != -1) {
					data2= data1.substring(offset1 + 1);
					data1= data1.substring(0,offset1);
				}			
				StringBuilder sb = new StringBuilder();
				SparseArray<String> row = new SparseArray<String>();
				String[] lines = data1.split(String.valueOf(LINE_FEED));
				int    maxCols = form.getColCount();
				
				for (int l1=0;l1 < lines.length;++l1) {
					String[] cols= lines[l1].split(String.valueOf(COLUMN_SEP));
					int colCount=0;
					
					for (int l2=0;l2 < fld.children.size() && colCount < cols.length;++l2) {
						LayoutField cfld = fld.children.get(l2);
						
						if (cfld.value == null) continue;
						
						row.put((Integer)cfld.value,cols[colCount++]);
					}
					for (int l2=0;l2 < maxCols;++l2) {
						if (row.get(l2) != null)
							sb.append(row.get(l2));
						
						sb.append(COLUMN_SEP);
					}
					row.clear();
					sb.append(LINE_FEED); // (char)10
				}
				if (sb.length() > 0)
					form.setAllData(sb.toString());
				else
					form.setAllData(null);					
				
				inData = data2;
			}
			else {
				int pos;
				
				if (fld.length == -1) pos = -1;
				else
					pos = inData.indexOf(ROW_END);
				
				if (pos != -1) {
					data2 = inData.substring(pos+1); // remove separator
					inData= inData.substring(0,pos);
				}
				if (index != -1)
					form.setItemData(inData,index,0, true);
				else
					form.setData(inData, true);
				
				inData = data2;
			}
		}
	}
	
	/**
	 * Layout options, or 0 when the name has no layout.
	 */
	public int getDefineFlags(String name) {
		LayoutDef ldef;
		
		if ((ldef = loadDefine(name)) == null) return 0;
		
		return ldef.options;
	}
	
	/**
	 * Writes a fixed-width request for a layout into inkey from offset and returns the bytes
	 * written. Scalars are padded with spaces or cut to fld.length bytes; an unbound scalar is
	 * written as spaces; length -1 writes the whole value unpadded. Grids write an optional
	 * header, the valid row count left-aligned in fld.length bytes (3 in 4 gives "3   "), then
	 * each bound cell padded to its child length.
	 */
	private int measureBinaryData(LayoutDef ldef,byte[] inkey,int offset) {
		// Used as a set of grids already written, so their header is not written again for the
		// output fields.
		HashMap<AxisForm,AxisForm> forms = new HashMap<AxisForm,AxisForm>();
		
		forms.clear();
		
		int off2 = offset;
		
		if ((ldef.options & 0x20) != 0 && ledger != null) {
			off2+= ledger.getLedgerH(inkey,offset);
		}
		AxisForm  form;
		
		for (int i=0;i < ldef.inFields.size();++i) {
			LayoutField fld = ldef.inFields.get(i);
			String      sval;			
			
			form = inForm(fld);
			
			if (fld.children != null && fld.children.size() > 0) {
				if (form != null) {
					forms.put(form,form);
					
					if ((form.m_foLayout.m_subAttribute & 0x200L) != 0) {
						sval = form.getGridHeader();
						
						copyPadded(sval,sval.length(),inkey,off2);
						off2 += sval.length();
					}
					int count = form.getValidRowCount();
					
					if (fld.length > 0) {
						sval = String.format("%d", count);
						copyPadded(sval,fld.length,inkey,off2);
						off2+= fld.length;
					}
					int size = fld.children.size();
					LayoutField fld1;
					
					for (int l1=0;l1 < count;++l1) {
						for (int l2=0;l2 < size;++l2) {
							fld1 = fld.children.get(l2);

							// Unbound columns are left out, not written as blanks.
							if (fld1.value == null) continue;
							
							int    col = ((Integer)fld1.value).intValue();
							
							sval = form.getItemData(l1,col,fld1.length);
							
							copyPadded(sval,fld1.length,inkey,off2);
							off2+= fld1.length;							
						}
					}
				}
			}
			else {
				if (form == null) { // treat as filler
					copyPadded(null,fld.length,inkey,off2);
					off2+= fld.length;
				}
				else {
					if (fld.length == -1) {
						off2+= copyString(form.getData(),inkey,off2);
					}
					else {
						sval = fld.value instanceof FormRef ? form.getItemData(((FormRef)fld.value).index, 0) : form.getData(fld.length);
						
						copyPadded(sval,fld.length,inkey,off2);
						off2+= fld.length;
					}
				}
			}
		}
		// A grid that appears only among the output fields still sends its header so the response
		// can be framed.
		for (int i=0;i < ldef.outFields.size();++i) {
			LayoutField fld = ldef.outFields.get(i);
			
			if (fld.value instanceof FormRef) 
				form = ((FormRef)fld.value).form;
			else
				form = (AxisForm)fld.value;
			
			if (fld.children != null && fld.children.size() > 0) {
				if (form != null) {
					if (!forms.containsKey(form) &&
						((form.m_foLayout.m_subAttribute & 0x200L) != 0)) {
						String sval = form.getGridHeader();
						
						copyPadded(sval,sval.length(),inkey,off2);
						off2 += sval.length();						
					}
				}				
			}
		}
		return off2 - offset;
	}
	
	public String getFormName() {
		return properties.m_formName;
	}
	
	/**
	 * Builds pushTargets from entries "target|sym1,sym2". A target "form.item" gives a FormRef key
	 * with symbols mapped from the item table's column rts names to column indexes. A plain target
	 * maps symbols to controls, or to FormRefs for "form.item" symbols. Example:
	 * "grid1.code|price,qty" routes pushes whose token equals a code to the price and qty columns.
	 */
	private void buildPushMap(fmProperties properties) {
		pushTargets.clear();
		
		if (properties.m_rtsSymbol == null)
			return;
		
		FormRef targetForm = null;
		
		for (int i=0;i < properties.m_rtsSymbol.size();++i) {
			String   rType = properties.m_rtsSymbol.get(i);
			int      index = rType.indexOf('|');
			
			if (index == -1) continue;
			
			String   symName = rType.substring(0, index);
			String   symList = rType.substring(index+1);
			AxisForm form;
			String   itemName;
			
			symName = symName.trim();
			
			if ((index = symName.indexOf('.')) == -1) {
				form = forms.get(symName);
				itemName = "";
			}
			else {
				form  = forms.get(symName.substring(0,index));
				itemName = symName.substring(index+1);
			}
			// Targets naming no existing control, or an unknown item, are skipped.
			if (form == null) continue;	
			
			boolean  isGrid = false;
			
			if (itemName.length() > 0) {
				int i1 = form.getIndexbyName(itemName);
				
				if (i1 < 0) continue;
				
				targetForm= new FormRef(form,i1);
				isGrid = true;
			}				
			// now make list
			SparseArray<Object> symbolList = new SparseArray<Object>();
			
			String[] slist = symList.split(",");
			
			for (int i1=0;i1 < slist.length;++i1) {
				String symItem = slist[i1].trim();
				
				if (symItem.length() <= 0) continue;
				
				if (isGrid) {
					int i2 = form.getIndexbyName(symItem);
					
					if (i2 >= 0)
						symbolList.put(form.getItemRtsName(i2), i2); // reverse index for column
				}
				else {
					if ((index = symItem.indexOf('.')) == -1) {
						AxisForm itemForm = forms.get(symItem);
					
						if (itemForm != null)
							symbolList.put(itemForm.getRtsName(),itemForm);
					}
					else {
						AxisForm itemForm = forms.get(symItem.substring(0,index));
						
						if (itemForm != null) {
							int i3 = itemForm.getIndexbyName(symItem.substring(index+1));
							
							if (i3 >= 0) {
								targetForm = new FormRef(itemForm,i3);
								symbolList.put(itemForm.getItemRtsName(i3), targetForm);
							}
						}							
					}							
				}					
			}
			// A plain class 104 control with no symbols is stored with a null value and later
			// receives whole pushes through pushObject.
			if (symbolList.size() <= 0) {
				if (isGrid)
					targetForm = null;
				else {
					fmProperties.foProperties objProperty = this.properties.m_object.get(form.m_foIndex);
				
					if (objProperty.m_classType == 104)
						pushTargets.put(form, null);
				}
			}
			else {
				if (isGrid)
					pushTargets.put(targetForm, symbolList);
				else
					pushTargets.put(form, symbolList);
			}
		}
		// Option bit 4 switches pushData from formInterface-only delivery to this routing.
		if (pushTargets.size() > 0)
			this.properties.m_options |= 4L;
	}
	
	/**
	 * Display name of a layout, or the given name when none is known.
	 */
	public String getDefineLabel(String name) {
		LayoutDef ldef;
		
		if ((ldef = loadDefine(name)) == null) return name;
		
		return ldef.trName;
	}
	
	/**
	 * Writes a text-format (3) request and returns ledger length plus bytes written. Each scalar
	 * is its value and a tab, an unbound one just a tab. A grid writes an optional header, the row
	 * count zero-padded to fld.length digits (3 in 4 is "0003"), each row's bound cells
	 * tab-terminated with LF, then CR once any cell was written.
	 */
	private int writeTextRecord(LayoutDef ldef,byte[] outkey,int offset) {
		HashMap<AxisForm,AxisForm> forms;
		forms = new HashMap<AxisForm,AxisForm>();
		
		int ledgerLen = 0;
		
		if ((ldef.options & 0x20) != 0 && ledger != null) {
			ledgerLen = ledger.getLedgerH(outkey, offset);
			offset += ledgerLen;
		}
		StringBuilder sb = new StringBuilder();
		AxisForm  form;
		
		for (int i=0;i < ldef.inFields.size();++i) {
			LayoutField fld = ldef.inFields.get(i);

			form = inForm(fld);
			
			if (fld.children != null && fld.children.size() > 0) {
				if (form != null) {
					forms.put(form,form);
					
					if ((form.m_foLayout.m_subAttribute & 0x200L) != 0)
						sb.append(form.getGridHeader());
					
					int    rows = form.getValidRowCount();
					
					if (fld.length > 0)
						sb.append(String.format("%0" + fld.length + "d", rows));
					
					int    size = fld.children.size();					
					boolean hasData = false;
					
					for (int l1=0;l1 < rows;++l1) {
						for (int l2=0;l2 < size;++l2) {
							LayoutField fld1 = fld.children.get(l2);

							if (fld1.value == null) continue;

							int col= ((Integer)fld1.value).intValue();
							
							sb.append(form.getItemData(l1,col));
							sb.append(COLUMN_SEP);
							hasData = true;
						}
						if (hasData) {
							sb.append(LINE_FEED);
						}
					}
					if (hasData) {
						sb.append(ROW_END);
					}
				}
			}
			else {
				if (form != null)
					sb.append(fld.value instanceof FormRef ? form.getItemData(((FormRef)fld.value).index, 0) : form.getData());
				sb.append(COLUMN_SEP);
			}
		}
		for (int i=0;i < ldef.outFields.size();++i) {
			LayoutField fld = ldef.outFields.get(i);

			if (fld.value instanceof FormRef)
				form = ((FormRef)fld.value).form;
			else
				form =(AxisForm)fld.value;
			
			if (fld.children != null && fld.children.size() > 0) {
				if (form != null) {					
					if (!forms.containsKey(form) &&
						((form.m_foLayout.m_subAttribute & 0x200L) != 0)) 
						sb.append(form.getGridHeader());
				}
			}
		}
		// finish
		byte[] buf = axMisc.getBytes(sb.toString());
		
		axMisc.copyMemory(outkey,offset,buf,0,buf.length);
		
		return ledgerLen + buf.length;
	}
	
	/**
	 * Reads a JSON-format (5) response. With layout option 0x20 the ledger's
	 * setJSONLedger(String), looked up once per wizard and cached, parses the text; a null result
	 * ends the parse, while a reflective failure falls back to parsing the raw text. A grid reads
	 * the array named by the field; each element's named values fill the bound columns, and a
	 * missing name leaves an empty cell.
	 */
	private void parseJsonData(LayoutDef ldef,byte[] inkey,int dataLen) {
		JSONObject jobj = null;
		
		if ((ldef.options & 0x20) != 0 && ledger != null) {
			Method method;
			
			if (wizard.host.wizard.spareY == 0) {
				Class<?> classz = ledger.getClass();
				
				try {
					wizard.host.wizard.sendMethod = classz.getMethod("setJSONLedger",String.class);
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				}
				wizard.host.wizard.spareY = 1;
			}
			if ((method = wizard.host.wizard.sendMethod) != null) {
				// Empty input is ignored before the ledger sees it.
				if (dataLen == 0) return;
				
				try {
					String str = axMisc.getString(inkey, 0, dataLen);
					
					jobj = (JSONObject)method.invoke(ledger,str);
					
					if (jobj == null) dataLen = 0;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} 
				catch (IllegalAccessException e) {
					e.printStackTrace();
				} 
				catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}			
		}
		if (dataLen == 0 && jobj == null) return;
		
		if (jobj == null) {
			String str = axMisc.getString(inkey,0,dataLen);
			
			try {
				jobj = new JSONObject(str);
			} 
			catch (JSONException e) {
				e.printStackTrace();
				return;
			}
		}
		for (int i=0;i < ldef.outFields.size();++i) {
			LayoutField fld = ldef.outFields.get(i);
			AxisForm    form=null;
			int   index = -1;
			
			if (fld.value instanceof FormRef) {
				form = ((FormRef)fld.value).form;
				index= ((FormRef)fld.value).index;
			}
			else 
				form = (AxisForm)fld.value;
			
			if (form == null) continue;
			
			if (fld.children != null && fld.children.size() > 0) {
				JSONArray jarray=null;
				
				try {
					jarray = jobj.getJSONArray(fld.name);
				}
				catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				if (jarray == null) continue;
				
				StringBuilder sb = new StringBuilder();
				int    count = jarray.length();
				int    maxCols=form.getColCount();
				SparseArray<String> array = null;

				for (int l1=0;l1 < count;++l1) {
					JSONObject jo = null;
					String     sval;
					
					try {
						jo = jarray.getJSONObject(l1);
					}
					catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					// The column-to-name map is built once, on the first readable element, and
					// reused for every later row.
					if (array == null) {
						array = new SparseArray<String>();
						
						for (int l2=0;l2 < fld.children.size();++l2) {
							LayoutField fld1 = fld.children.get(l2);
							
							if (fld1.value == null) continue;
							
							array.put((Integer)fld1.value,fld1.name);
						}
					}
					for (int l2=0;l2 < maxCols;++l2) {
						sval = array.get(l2);
						
						if (sval != null) {
							sval = (String)getJsonString(jo, sval);
							
							if (sval != null)
								sb.append(sval);
						}
						sb.append(COLUMN_SEP);
					}
					sb.append(LINE_FEED);
				}
				if (sb.length() > 0)
					form.setAllData(sb.toString());
				else
					form.setAllData(null);
			}
			else
				form.setJSONData(jobj, fld.name, index);								
		}
	}
	
	public View getContentView() {
		return contentView;
	}
	
	/**
	 * A root view is its own host; a sub-view asks the manager for the view of its index, the top
	 * one when isTop is true.
	 */
	public Object getHostView(boolean isTop) {
		if (isRootView())
			return this;
		
		return wizard.getViewFor(viewIndex, isTop);
	}
	
	public void markInitialized() {
		// Fires the init event (0) once per applied form; later calls only keep the bit set.
		if ((initFlags & 1) == 0)
			fireEvent(0);
		initFlags |= 1;
	}
	
	/**
	 * Places a child at bounds inside a FrameLayout through its top and left margins, sized to the
	 * rect.
	 */
	private FrameLayout.LayoutParams makeLayoutParams(Rect bounds) {
		FrameLayout.LayoutParams newParams=null;
		
		newParams = new FrameLayout.LayoutParams(bounds.width(),bounds.height());
		newParams.gravity = Gravity.TOP;
		newParams.setMargins(bounds.left, bounds.top, 0, 0);
		
		return newParams;			
	}
	
	/**
	 * Runs the form's handler for eventId with no arguments; returns true whether or not a handler
	 * exists.
	 */
	private boolean fireEvent(int eventId) {
		if (properties != null) {
			if (properties.m_nameEvents != null) {
				if (properties.m_nameEvents[eventId] != null && properties.m_nameEvents[eventId].length() != 0)
					runScript(String.format("%s()", properties.m_nameEvents[eventId]));
			}
		}
		return true;
	}
	
	/**
	 * Focuses the control whose index in properties.m_object is controlId.
	 */
	public void focusForm(int controlId) {
		Iterator<Map.Entry<String, AxisForm>> it = forms.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, AxisForm> pair = it.next();

			AxisForm   form = pair.getValue();

			if (form.m_foIndex == controlId) {
				form.setFocus();
				return;
			}
		}		
	}
	
	/**
	 * Grid types 5, 6 and 15 refresh their domino state when setBeforeField is true. Other
	 * controls with attribute 0x100 copy the text color of the control named in m_domino.
	 */
	private void updateDominoColors(boolean setBeforeField) {
		Iterator<Map.Entry<String, AxisForm>> it = forms.entrySet().iterator();
		
		while (it.hasNext()) {
			Map.Entry<String, AxisForm> pair = it.next();

			AxisForm   form = pair.getValue();
			int        type = properties.m_object.get(form.m_foIndex).m_classType;
			
			if (type == 5 || type == 6 || type == 15) {
				if (setBeforeField)
					form.setDomino();
				continue;
			}
			if ((form.m_foLayout.m_attribute & 0x100L) != 0 && form.m_foLayout.m_domino != null) {
				if (form.m_foLayout.m_domino.length() > 0) {
					AxisForm referForm = forms.get(form.m_foLayout.m_domino);
				
					if (referForm != null)
						form.setTextColor(referForm.getTextColor());
				}
			}
		}
	}
	
	/**
	 * Layout format (2 tagged, 3 text, 5 JSON, others fixed), or 0 when unknown.
	 */
	public int getDefineType(String name) {
		LayoutDef ldef;
		
		if ((ldef = loadDefine(name)) == null) return 0;
		
		return ldef.format;
	}
	
	public void runScript(String uiScript) {
		script.runScript(uiScript);
	}
	
	public axView getSubView(String name) {
		return subViews.get(name);
	}
	
	private boolean hasEvent(fmProperties properties,int eventId) {
		if (properties.m_nameEvents == null)
			return false;
		
		if (properties.m_nameEvents[eventId] == null || properties.m_nameEvents[eventId].length() == 0)
			return false;
		return true;
	}
	
	/**
	 * Writes a tagged-format (2) request and returns ledger length plus bytes. A scalar is name,
	 * FIELD_SEP, value, ROW_END; class 104 omits the name and separator. A grid block is "$name",
	 * FIELD_SEP, header, then one LF-ended line per bound column: column name followed by
	 * FIELD_SEP and each row's value. Output fields list names only, so the response layout is
	 * known.
	 */
	private int writeTaggedRecord(LayoutDef ldef,byte[] outkey,int offset) {
		int ledgerLen = 0;
		
		if ((ldef.options & 0x20) != 0 && ledger != null) {
			ledgerLen = ledger.getLedgerH(outkey, offset);
			offset += ledgerLen;
		}
		StringBuilder sb = new StringBuilder();
		StringBuilder sb1;
		
		for (int i=0;i < ldef.inFields.size();++i) {
			LayoutField fld = ldef.inFields.get(i);
			AxisForm    form= inForm(fld);

			if (fld.children != null && fld.children.size() > 0) {
				sb1 = new StringBuilder();
				
				sb1.append('$');
				sb1.append(fld.name);
				sb1.append(FIELD_SEP);
				sb1.append(form.getGridHeader());
				
				int    count = form.getValidRowCount();
				LayoutField fld1;
				int    size = fld.children.size();
				
				for (int l2=0;l2 < size;++l2) {
					fld1 = fld.children.get(l2);
					
					if (fld1.value == null) continue;
					
					int    col = ((Integer)fld1.value).intValue();
					
					sb1.append(fld1.name);
					
					for (int l1=0;l1 < count;++l1) {
						sb1.append(FIELD_SEP);
						sb1.append(form.getItemData(l1,col));
					}
					sb1.append(LINE_END); // line separator
				}
				sb.append(sb1);				
			}
			else {
				fmProperties.foProperties property = properties.m_object.get(form.m_foIndex);
		
				if (property.m_classType != 104) {
					sb.append(fld.name);
					sb.append(FIELD_SEP);
				}
				sb.append(fld.value instanceof FormRef ? form.getItemData(((FormRef)fld.value).index, 0) : form.getData());
			}
			sb.append(ROW_END);
		}	
		
		for (int i=0;i < ldef.outFields.size();++i) {
			LayoutField fld = ldef.outFields.get(i);	
			AxisForm    form=null;
			
			if (fld.value instanceof FormRef)
				form = ((FormRef)fld.value).form;
			else 
				form = (AxisForm)fld.value;
			
			if (form == null) continue;
			
			if (fld.children != null && fld.children.size() > 0) {
				int    count = fld.children.size();
				
				sb1 = new StringBuilder();
				
				sb1.append('$');
				sb1.append(fld.name);
				sb1.append(FIELD_SEP);
				sb1.append(form.getGridHeader());
				
				LayoutField fld1;
				
				for (int l2=0;l2 < count;++l2) {
					fld1 = fld.children.get(l2);
					
					if (fld1.value == null) continue;
					
					sb1.append(fld1.name);
					sb1.append(LINE_END);
				}
				sb.append(sb1);
				sb.append(ROW_END);
				continue;
			}
			
			if (properties.m_object.get(form.m_foIndex).m_classType == 104)
				sb.append(form.getData());
			else
				sb.append(fld.name); // db field
			
			sb.append(ROW_END);
		}
		// finish
		byte[] buf = axMisc.getBytes(sb.toString());
		
		axMisc.copyMemory(outkey,offset,buf,0,buf.length);
		
		return ledgerLen + buf.length;
	}
	
	/**
	 * Builds the view for properties: prepares the view tree, binds FORM, SYSTEM, LOGIN, LEDGER
	 * and optional MAIN into the script, runs the form script, creates each control and sub-view,
	 * then records the "default" layout, request layouts and push routing, and finally starts the
	 * form controller if one is named.
	 */
	public void applyForm(fmProperties properties) {
		float hRatio=AxisLayout.sharedLayout().getHeightRatio();
		float wRatio=AxisLayout.sharedLayout().getWidthRatio();
		
		// A handler for event 7 makes formFrame an axEventView.
		boolean addEvent = hasEvent(properties,7);
		FrameLayout topView = null;

		// A new form kind rebuilds the tree; a same non-zero kind also rebuilds, and kind 0
		// rebuilds only when the event view need changes. Otherwise the existing frame is kept.
		if (lastFormKind != properties.m_formKind) {
			FrameLayout.LayoutParams params;
			
			if (lastFormKind != -1) {
				// The tree is reattached to the same parent; on a first build topView stays null
				// and the caller adds getContentView.
				topView = (FrameLayout)contentView.getParent();
				
				topView.removeView(contentView);
				
				contentView.removeAllViews();
				
				contentView = null;
				formFrame.removeAllViews();
				formFrame   = null;
			}
			if (addEvent)
				formFrame = new axEventView(wizard.host.getContext(),this);
			else
				formFrame = new FrameLayout(wizard.host.getContext());
			
			if (properties.m_formKind == 1) {
				contentView = new ScrollView(wizard.host.getContext());
				contentView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
				contentView.setFocusable(true);
				contentView.setFocusableInTouchMode(true);
				contentView.setOnTouchListener(new FocusTouchListener(this));
			}
			else if (properties.m_formKind == 2) {
				contentView = new HorizontalScrollView(wizard.host.getContext());
				contentView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
				contentView.setFocusable(true);
				contentView.setFocusableInTouchMode(true);
				contentView.setOnTouchListener(new FocusTouchListener(this));
			}
			else
				contentView = formFrame;

			params = makeLayoutParams(bounds);
			contentView.setLayoutParams(params);
			
			// For scroll kinds the frame is sized to the scaled form rect inside the scroll view,
			// and a child of that size gives the scroll view its content extent.
			if (contentView != formFrame) {
				Rect rect = new Rect(properties.m_rect);
				
				// Left and top scale directly; right and bottom use the offset-difference scaling
				// applied to controls.
				rect.left  = (int)(rect.left * wRatio);
				rect.right = (int)((rect.right + properties.m_leftOffset) * wRatio) - (int)(properties.m_leftOffset * wRatio);
				rect.top   = (int)(rect.top * hRatio);
				rect.bottom= (int)((rect.bottom + properties.m_topOffset)* hRatio) - (int)(properties.m_topOffset * hRatio);

				FrameLayout.LayoutParams oldParams = makeLayoutParams(rect);
				
				contentView.addView(formFrame,oldParams); // nested place
				
				View  dummy = new View(wizard.host.getContext());
				
				dummy.setLayoutParams(oldParams);
				formFrame.addView(dummy); // keeps the scrollable extent
			}
			if (topView != null)
				topView.addView(contentView);
		}
		else if (lastFormKind != 0) {
			if (lastFormKind != -1) {
				topView = (FrameLayout)contentView.getParent();
				
				topView.removeView(contentView);
				
				contentView.removeAllViews();
				
				contentView = null;
				formFrame.removeAllViews();
				formFrame   = null;
			}
			if (addEvent)
				formFrame = new axEventView(wizard.host.getContext(),this);
			else
				formFrame = new FrameLayout(wizard.host.getContext());
			
			if (properties.m_formKind == 1) {
				contentView = new ScrollView(wizard.host.getContext());
				contentView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
				contentView.setFocusable(true);
				contentView.setFocusableInTouchMode(true);
				contentView.setOnTouchListener(new FocusTouchListener(this));
			}
			else if (properties.m_formKind == 2) {
				contentView = new HorizontalScrollView(wizard.host.getContext());
				contentView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
				contentView.setFocusable(true);
				contentView.setFocusableInTouchMode(true);
				contentView.setOnTouchListener(new FocusTouchListener(this));
			}
			final FrameLayout.LayoutParams params = makeLayoutParams(bounds);
			contentView.setLayoutParams(params);
			
			if (contentView != formFrame) {
				Rect rect = new Rect(properties.m_rect);
				
				rect.left  = (int)(rect.left * wRatio);
				rect.right = (int)((rect.right + properties.m_leftOffset) * wRatio) - (int)(properties.m_leftOffset * wRatio);
				rect.top   = (int)(rect.top * hRatio);
				rect.bottom= (int)((rect.bottom + properties.m_topOffset)* hRatio) - (int)(properties.m_topOffset * hRatio);

				FrameLayout.LayoutParams oldParams = makeLayoutParams(rect);
				
				contentView.addView(formFrame,oldParams); // nested place
				
				View  dummy = new View(wizard.host.getContext());
				
				dummy.setLayoutParams(oldParams);
				formFrame.addView(dummy); // keeps the scrollable extent
			}
			if (topView != null)
				topView.addView(contentView);			
		}
		else if (hasEventView != addEvent) {
			if (lastFormKind != -1) {
				topView = (FrameLayout)contentView.getParent();
				
				topView.removeView(contentView);
				
				contentView.removeAllViews();
				
				contentView = null;
				formFrame.removeAllViews();
				formFrame   = null;
			}
			if (addEvent)
				formFrame = new axEventView(wizard.host.getContext(),this);
			else
				formFrame = new FrameLayout(wizard.host.getContext());
			
			contentView = formFrame;
			
			FrameLayout.LayoutParams params;
			
			params = makeLayoutParams(bounds);
			
			contentView.setLayoutParams(params);
			if (topView != null)
				topView.addView(contentView);				
		}
		this.properties   = properties;
		this.lastFormKind = properties.m_formKind;
		this.hasEventView = addEvent;
		this.widthRatio = wRatio;
		this.heightRatio= hRatio;

		// Lets markInitialized fire the init event again for this form.
		this.initFlags= 0;
		
		// A zero paint color leaves the frame without a background.
		if (properties.m_paintColor != 0)
			formFrame.setBackgroundColor((int)AxisColor.getColor(properties.m_paintColor, properties.m_alpha));
		// start form construction
		if (form == null)
			form = new axForm(this);
		
		// Every name is bound before the form script runs, so the script can reach FORM, SYSTEM,
		// LOGIN and LEDGER but no control yet.
		script.loadScript();
		script.bindObject(form,"FORM");
		script.bindObject(wizard.host.wizard.systemHelper, "SYSTEM");
		script.bindObject(wizard.host.wizard.loginHelper, "LOGIN");
		
		if (wizard.host.wizard.pendingObject != null)
			script.bindObject(wizard.host.wizard.pendingObject, "MAIN");
		
		ledger = wizard.host.wizard.loginHelper.getLedger();
		script.bindObject(ledger,"LEDGER");
		
		if (properties.m_script != null) {
			script.runScript(properties.m_script);
		}
		// make children forms
		ArrayList<fmProperties.formLayout> layout = new ArrayList<fmProperties.formLayout>();
		
		for (int i=0;i < properties.m_object.size();++i) {
			fmProperties.foProperties   property = properties.m_object.get(i);
		
			// calculate origin
			Rect rect = new Rect(property.m_layout.m_rect);
			
			// Scales the design rect relative to the accumulated offsets; example: left 100,
			// offset 20, ratio 1.5 gives 180 - 30 = 150.
			rect.left  = (int)((rect.left + properties.m_leftOffset)* wRatio) - (int)(properties.m_leftOffset * wRatio);
			rect.right = (int)((rect.right + properties.m_leftOffset) * wRatio) - (int)(properties.m_leftOffset * wRatio); 			
			rect.top   = (int)((rect.top  + properties.m_topOffset)  * hRatio) - (int)(properties.m_topOffset  * hRatio); 
			rect.bottom= (int)((rect.bottom + properties.m_topOffset) * hRatio) - (int)(properties.m_topOffset * hRatio);
			
			AxisForm     form;
			
			// Prefers a constructor taking this view as a fourth argument; otherwise the
			// three-argument constructor is used and the listener set afterwards. A control whose
			// class is not found or fails to build is skipped and never enters forms.
			if (AxisEnvironments.constructEx) {
				Constructor<Object> constructor = wizard.host.wizard.findFormConstructorEx(property.m_className,property.m_classType == 104);
			
				if (constructor == null) {
					constructor = wizard.host.wizard.findFormConstructor(property.m_className,property.m_classType == 104);
				
					if (constructor == null) continue;
				
					try {
						form = (AxisForm)constructor.newInstance(wizard.host.getContext(),property.m_layout,rect);
					} 
					catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					form.setOnObjectEventListener(this);
				}
				else {
					try {
						form = (AxisForm)constructor.newInstance(wizard.host.getContext(),property.m_layout,rect,this);
					} 
					catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}
			}
			else { // constructor without the view as listener
				Constructor<Object> constructor = wizard.host.wizard.findFormConstructor(property.m_className,property.m_classType == 104);
			
				if (constructor == null) continue;
			
				try {
					form = (AxisForm)constructor.newInstance(wizard.host.getContext(),property.m_layout,rect);
				} 
				catch (Exception e) {
					e.printStackTrace();
					continue;
				}				
				form.setOnObjectEventListener(this);  // always use listener interface
			}
			// Links the control to its entry in properties.m_object, which OnObject and the
			// writers look up by this index.
			form.m_foIndex = i;
			
			View   aview;
			
			if ((aview = form.getView()) != null) {
				aview.setLayoutParams(makeLayoutParams(rect));
				formFrame.addView(aview);
				form.m_formView = aview;
			}
			// 40 event slots, all 0, so every event is handled here until setEventPass marks one
			// for formInterface.
			form.m_eventPass = new int[40];
			
			for (int ii1=0;ii1 < 40;++ii1)
				form.m_eventPass[ii1] = 0; // default is to pass to wizard
			
			forms.put(property.m_name,form);
			
			// Unscaled design coordinates; applyFormLayout scales them when the layout is applied.
			Rect layoutRect = new Rect(property.m_layout.m_rect);
			
			// The stored layout rectangle keeps right and bottom edges, as applyFormLayout reads them.
		
			if ((form.m_foLayout.m_properties & 2L) != 0)
				layout.add(new fmProperties.formLayout(property.m_name,layoutRect,1));  // visible
			else
				layout.add(new fmProperties.formLayout(property.m_name,layoutRect,0));	 // hidden
			
			if (property.m_tabOrder != -1)
				formsByTabOrder.put(property.m_tabOrder, form);
	
			// A class 101 control hosts a nested view loaded from its layout data. Offsets
			// accumulate so nested controls scale like this view's, the script sees the nested
			// axForm under the control's name, and bit 2 of the layout properties decides whether
			// it starts visible. A view that fails to load is released.
			if (property.m_classType == 101) {
				axView subView = new axView(wizard,rect);
				fmProperties properties1 = wizard.loadProperties(subView,property.m_layout.m_data,-1);
				
				if (properties1 != null) {
					properties1.m_leftOffset = properties.m_leftOffset + property.m_layout.m_rect.left;
					properties1.m_topOffset = properties.m_topOffset + property.m_layout.m_rect.top;
					
					subView.applyForm(properties1);
		
					formFrame.addView(subView.getContentView());
					subView.viewIndex = this.viewMode;
					script.bindObject(subView.form,property.m_name);
					subViews.put(property.m_name,subView);
					
					if ((property.m_layout.m_properties & 2L) == 0)
						subView.form.lu_setvisible(false);
					subView.markInitialized();
				}
				else {
					subView.release(true);
					
					if (subViews.containsKey(property.m_name))
						subViews.remove(property.m_name);
				}
			}	
			else
				script.bindObject(form, property.m_name);
		}
		// Lets applyFormLayout("default") restore the initial placement.
		properties.m_formLayout.put("default", layout);
		// Runs after all controls exist because layout bindings and push routes resolve control
		// names in forms.
		loadTrInfo(properties);
		buildPushMap(properties);
		
		if (properties.m_formController == null ||	properties.m_formController.length() == 0)
			return; // there's no form controller
		
		// load the form controller
		Constructor<Object> constructor = wizard.host.wizard.findControllerConstructor(properties.m_formController);
		
		if (constructor == null) return;
		
		// The controller is built with the interface's AxisFormInterface. If construction fails,
		// formInterface stays set but no controller is listening.
		formInterface = new axFormInterface(this);
		formInterface.setListener();
		try {
			constructor.newInstance(wizard.host.getContext(),formInterface.formInterface);
		} 
		catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	public void setBusy(boolean isSet) {
		// Sets or clears the wizard's real-time busy state for all views.
		wizard.setRtsAll(isSet);
	}
	
	/**
	 * Marks one control event (101 to 109) to go to formInterface; the slot index is what - 101,
	 * as OnObject computes it. Unknown names and events are ignored.
	 */
	public void setEventPass(String controlName, int event) {
		if (controlName == null) return;
		
		AxisForm form = forms.get(controlName);
		
		if (form == null) return;
		
		int index = -1; 
		
		switch (event) {
		case 101: index = 0; break;
		case 102: index = 1; break;
		case 103: index = 2; break;
		case 104: index = 3; break;
		case 105: index = 4; break;
		case 106: index = 5; break;
		case 107: index = 6; break;
		case 108: index = 7; break;
		case 109: index = 8; break;
		default:  return;
		} 
		if (index < 0) return;
		
		form.m_eventPass[index] = 1;
	}
	
	/**
	 * Sends message 4 to the host's form listener with token and opName as two arguments; nothing
	 * is sent without a listener.
	 */
	public void postMessage(String token,String opName) {
		if (wizard.host.formListener == null) return;
		
		Message msg = new Message();
		
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		
		args.m_obj = new Object[2];
		args.m_obj[0]=token;
		args.m_obj[1]=opName;
		args.m_countObj=2;
		msg.obj = args;
		
		wizard.host.formListener.onRecv(4, msg);
	}
	
	/**
	 * Delivers message to every class 104 control, then to formInterface.
	 */
	public void pushToForms(String message) {
		for (int i=0;i < properties.m_object.size();++i) {
			fmProperties.foProperties prop = properties.m_object.get(i);
			
			if (prop.m_classType != 104) continue;
			
			AxisForm form = forms.get(prop.m_name);
			
			if (form != null)
				form.pushData(message);
		}
		if (formInterface != null)
			formInterface.onNotice(message);
	}
	
	/**
	 * Applies visibility to both frame and outer view, which are the same view for kind 0.
	 */
	public void setVisible(int visibility) {
		formFrame.setVisibility(visibility);
		
		if (contentView != null)
			contentView.setVisibility(visibility);
	}
	
	public boolean hasScriptFunction(String funcName) {
		return script.hasFunction(funcName);
	}
	
	public boolean hasEventName(int event) {
		if (properties == null) return false;
		
		if (properties.m_nameEvents == null) return false;

		if (properties.m_nameEvents[event] == null || properties.m_nameEvents[event].length() == 0)
			return false;
		return true;
	}
	
	/**
	 * Calls the handler for eventId as name("string", arg); returns true whether or not a handler
	 * exists, so sendText's result depends on form.m_onSend.
	 */
	public boolean fireEventWithArg(int eventId,String string,int arg) {
		if (properties != null) {
			if (properties.m_nameEvents != null) {
				if (properties.m_nameEvents[eventId] != null && properties.m_nameEvents[eventId].length() != 0) {
					runScript(String.format("%s(\"%s\", %d)", properties.m_nameEvents[eventId],string,arg));
				}
			}
		}
		return true;		
	}
	
	/**
	 * Finds the sub-view whose hosting control has the given index, or null.
	 */
	public axView findSubViewByIndex(int index) {
		Iterator<Map.Entry<String, axView>> it = subViews.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, axView> pair = it.next();

			AxisForm   form = forms.get(pair.getKey());

			if (form.m_foIndex == index) 
				return pair.getValue();
		}
		return null;
	}
	
	/**
	 * Gives a control's screen coordinate: the bounds origins of this view and each host up to the
	 * top view, plus the host origin, plus an edge of the control rect. type 1 left, 2 right, 4
	 * top, 8 bottom, 16 centre x, 32 centre y; others return 0. Example: origin x 100, left 30,
	 * width 40, type 16 gives 150.
	 */
	public int getFormCoordinate(String name,int type) {
		int position=0;
		
		AxisForm  form = forms.get(name);
		
		if (form == null) return position;
		
		Point  point = new Point(0,0);
		Rect   rect  = form.getRect(false);
		axView parentToRoot= (axView)getHostView(true); // the top view
		axView here        = this;
		
		// accumulate origin
		do {
			point.x += here.bounds.left;
			point.y += here.bounds.top;
			
			here = (axView)here.getHostView(false);
		}
		while (here != parentToRoot);
		point.x += wizard.host.origin.x;
		point.y += wizard.host.origin.y;
		
		switch (type) {
		case 1:
			position=point.x + rect.left;
			break;
		case 2:
			position=point.x + rect.right;
			break;
		case 4:
			position=point.y + rect.top;
			break;
		case 8:
			position=point.y + rect.bottom;
			break;
		case 16:
			position=point.x + rect.left + rect.width() / 2;
			break;
		case 32:
			position=point.y + rect.top + rect.height() / 2;
			break;
		}
		return position;
	}
	
	/**
	 * Writes the string's bytes unpadded and returns their count; null or empty writes nothing and
	 * returns 0.
	 */
	private static int copyString(String string,byte[] outkey,int offset) {
		if (string == null || string.length() <= 0) return 0;
		
		byte[] buf = axMisc.getBytes(string);
		
		int    len = buf.length;
		axMisc.copyMemory(outkey,offset,buf,0,len);
		
		return len; 
	}
	
	public void pushString(String name,String value) {
		wizard.host.wizard.systemHelper.lu_push(name, value);
	}
	
	/**
	 * Resolves "view.name" paths by descending into sub-views one segment at a time; a missing
	 * sub-view gives null.
	 */
	public Object resolveObject(String oldName) {
		String name = oldName;
		
		int index = name.indexOf('.');
		
		if (index == -1)
			return getObject(name);
		String viewName = name.substring(0,index);
		
		axView axiView = subViews.get(viewName);
		
		if (axiView == null) return null;
		
		name = name.substring(index+1);
		
		return axiView.resolveObject(name);
	}
	
	/**
	 * Asks the manager to load url into this view. Unless forced, a url equal to the current form
	 * name, ignoring case, returns true without reloading.
	 */
	public boolean switchForm(String url,boolean force) {
		if (url == null || url.length() <= 0) return false;
		
		if (!force) { // if not forced
			if (properties.m_formName.equalsIgnoreCase(url)) return true;
		}
		return wizard.postMessage(viewMode, url);
	}
	
	/**
	 * SCOPE_SELF loads into this view, SCOPE_PARENT into the top view of this view's index,
	 * SCOPE_GLOBAL hands the request to the manager with no view; other scopes do nothing.
	 */
	public void openTarget(int type,String url,int code) {
		axView nView;
		
		switch (type) {
		case SCOPE_SELF:
			nView= this;
			break;
		case SCOPE_PARENT:
			nView = (axView)wizard.getViewFor(viewIndex, true);
			break;
		case SCOPE_GLOBAL:
			wizard.handleRequest(true, null, url, code);
			return;
		default:
			return;
		}
		wizard.handleRequest(false, nView, url, code);
	}

	/**
	 * Maps layout fields to controls through maps: a field's value is "form" or "form.item", and
	 * each grid child's is looked up under "field.child" as a column name. Example:
	 * {"acct":"edit1","list":"grid1","list.code":"colCode"} sets acct to edit1, list to grid1, and
	 * child code to grid1's colCode index. With addComplex, unmapped fields are removed, keeping
	 * the order of the rest.
	 */
	private void bindFormRefs(ArrayList<LayoutField> fields,HashMap<String,String> maps,boolean addComplex) {
		String      name;
		AxisForm    form=null;
		LayoutField fld;
			
		if (addComplex) {
			ArrayList<LayoutField> out = (ArrayList<LayoutField>)fields.clone();
			
			// keep only the fields bound to a form
			
			fields.clear();
			
			for (int i=0;i < out.size();++i) {
				fld= out.get(i);
				name = maps.get(fld.name);
				
				String   name1 = "";
				int      slash1;
				
				if (name == null || name.length() <= 0) continue;
				
				if ((slash1 = name.indexOf('.')) == -1)
					form = forms.get(name);
				else {
					form = forms.get(name.substring(0, slash1));
					name1= name.substring(slash1+1);
				}
				
				if (form == null) continue;
				
				fld.value = form;
				
				// A field with children is treated as a grid even when its mapping names an item;
				// the item part is ignored.
				if (fld.children != null) {
					LayoutField fld1;
					
					for (int i1=0;i1 < fld.children.size();++i1) {
						fld1 = fld.children.get(i1);
						
						name = maps.get(fld.name + '.' + fld1.name);
						
						if (name == null || name.length() <= 0) continue;
						
						int index = form.getIndexbyName(name);
						
						if (index != -1)
							fld1.value = index;
					}
				}
				else {
					if (name1.length() > 0) {
						int index = form.getIndexbyName(name1);
						
						if (index != -1) {
							FormRef val = new FormRef(form,index);
							
							fld.value = val;
						}
					}
				}
				fields.add(fld);
			}
			return;
		}
		for (int i = 0;i < fields.size();++i) {
			fld = fields.get(i);
			
			name = maps.get(fld.name);
				
			String name1 = "";
			int    slash1;

			if (name == null || name.length() <= 0) continue;
							
			if ((slash1 = name.indexOf('.')) == -1)
				form = forms.get(name);
			else {
				form = forms.get(name.substring(0, slash1));
				name1= name.substring(slash1+1);
			}
			if (form == null) continue;
			
			fld.value = form;
			
			if (fld.children != null) {
				for (int j = 0;j < fld.children.size();++j) {
					LayoutField  fld1 = fld.children.get(j);
					
					name = maps.get(fld.name + '.' + fld1.name);
					
					if (name == null || name.length() <= 0) continue;
					
					int index = form.getIndexbyName(name);
					
					if (index != -1)
						fld1.value = index;
				}
			}
			else {
				if (name1.length() > 0) {
					int index = form.getIndexbyName(name1);
						
					if (index != -1) {
						FormRef val = new FormRef(form,index);

						fld.value = val;
					}
				}
			}
				
		}
	}

	/**
	 * Writes the request for trCode into outKey starting at outLen, in the layout's format, and
	 * returns the bytes written, or 0 when the layout is unknown.
	 */
	public int fillDefineData(String trCode,byte[] outKey,int outLen) {
		int     len  = 0;
		LayoutDef ldef;
		
		if ((ldef = loadDefine(trCode)) == null)
			return len;
	
		switch (ldef.format) {
		case 2:
				len = writeTaggedRecord(ldef,outKey,outLen);
			break;
		case 3: 
				len = writeTextRecord(ldef,outKey,outLen);
			break;
		case 5:
			    len = writeJsonRecord(ldef,outKey,outLen);
		    break;
		default:
				len = measureBinaryData(ldef,outKey,outLen);
			break;
		}
		return len;
	}
	
	/**
	 * Writes a JSON-format (5) request {"JSONurl": url, "JSONdata": payload}. Grid fields become
	 * arrays whose elements are each row's object as a string; scalars bound to an item are put
	 * directly, and other controls write themselves with getJSONData. With option 0x20 the
	 * ledger's getJSONLedger, looked up once and cached, returns the payload to send.
	 */
	private int writeJsonRecord(LayoutDef ldef,byte[] outkey,int offset) {
		int     length = 0;
		AxisForm form;

		JSONObject jobj = new JSONObject();
		
		// construct data as json format
		
		JSONObject jobj1= new JSONObject();
		
		for (int i=0;i < ldef.inFields.size();++i) {
			LayoutField fld = ldef.inFields.get(i);

			form = inForm(fld);
			
			// Unbound fields are left out of the payload.
			if (form == null) continue;	// a field no control is bound to goes without a value
			
			if (fld.children != null && fld.children.size() > 0) {
				JSONArray array = new JSONArray();
				int    count = form.getValidRowCount();
				int    size = fld.children.size();
				
				for (int l1=0;l1 < count;++l1) {
					JSONObject jala = new JSONObject();
					
					for (int l2=0;l2 < size;++l2) {
						LayoutField fld1 = fld.children.get(l2);

						if (fld1.value == null) continue;

						int col= ((Integer)fld1.value).intValue();						
						putJson(jala, fld1.name, form.getItemData(l1,col));
					}
					try {
						array.put(l1, jala.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				putJson(jobj, fld.name, array);
			}
			else {
				if (fld.value instanceof FormRef)
					putJson(jobj, fld.name, form.getItemData(((FormRef)fld.value).index, 0));
				else if (properties.m_object.get(form.m_foIndex).m_classType != 104)
					form.getJSONData(jobj,fld.name);
				else
					form.getJSONData(jobj, fld.name);
			}
		}
		
		if ((ldef.options & 0x20) != 0 && ledger != null) {
			Method method;
			
			if (wizard.host.wizard.spareX == 0) {
				Class<?> classz = ledger.getClass();
				
				try {
					wizard.host.wizard.recvMethod = classz.getMethod("getJSONLedger",JSONObject.class,JSONObject.class);		
				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				}
				wizard.host.wizard.spareX = 1;
			}
			if ((method = wizard.host.wizard.recvMethod) != null) {
				try {
					// The first argument is an empty object; a reflective failure keeps the
					// unwrapped payload.
					jobj = (JSONObject)method.invoke(ledger,jobj1,jobj);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} 
				catch (IllegalAccessException e) {
					e.printStackTrace();
				} 
				catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		jobj1 = new JSONObject();
		
		putJson(jobj1, JSON_URL_KEY, ldef.url);
		putJson(jobj1, JSON_DATA_KEY, jobj);
		byte[] tarray  = axMisc.getBytes(jobj1.toString());
		
		length = tarray.length; 
		axMisc.copyMemory(outkey,offset,tarray,0,tarray.length);
		
		return length;
	}
	
	/**
	 * JSON errors are logged and the key is left unset.
	 */
	public void putJson(JSONObject jobj,String key,Object obj) {
		try {
			jobj.put(key, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks the view as sending and fires event 1 with the request code (the form's own when
	 * empty) and control id. A handler that clears form.m_onSend cancels the send: false is
	 * returned and sending stays true.
	 */
	public boolean sendText(String trcode,int controlId) {
		sending = true;
		form.m_onSend = true;
		
		if (trcode == null || trcode.length() <= 0) {
			trcode = getTrCode();
			
			if (trcode == null) trcode = "";
		}
		if (!fireEventWithArg(1,trcode,controlId) || !form.m_onSend) return false;
		sending = false;
		
		return true;
	}
	
	/**
	 * Reads a response into controls. A name stored for slot wins over token and the slot is
	 * freed; the slot's name is returned, or null when the token was used. Only a layout already
	 * parsed by loadDefine is used; a raw trMap returns null. Domino colors are refreshed after
	 * every fill.
	 */
	public String fillData(String token,byte[] inkey,int dataLen,int slot) {
		Object      obj;
		LayoutDef   ldef;
		String      tokenKey = slotNames.get(slot);
		
		if (tokenKey == null)
			obj = templates.get(token);
		else {
			obj = templates.get(tokenKey);
			slotNames.delete(slot);
		}
		if (obj == null) return null;
			
		if (obj instanceof LayoutDef) {
			ldef = (LayoutDef)obj;
		}
		else return null;
	
		switch (ldef.format) {
		case 2:
			fillGridRows(ldef,inkey,dataLen);
			break;
		case 3: 
			applyTextInput(ldef,inkey,dataLen);
			break;
		case 5:
			parseJsonData(ldef,inkey,dataLen);
			break;
		default:
			fillFixedData(ldef,inkey,dataLen);
			break;
		}
		updateDominoColors(true);
		
		return tokenKey;
	}
	
	/**
	 * Returns the named string or null when the key is absent or not convertible.
	 */
	private Object getJsonString(JSONObject jobj,String name) {
		Object obj=null;
		
		try {
			obj = jobj.getString(name);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Writes text into the control named "guide" or "GUIDE"; a sub-view without one delegates to
	 * the top view of its index. A color of -1 keeps the current text color.
	 */
	public boolean setGuideText(String text, long color) {
		AxisForm guide = forms.get("guide");
		
		if (guide == null)
			guide = forms.get("GUIDE");
		
		if (guide == null && !isRootView()) {
			axView root = (axView)wizard.getViewFor(viewIndex, true);
			
			return root.setGuideText(text, color);
		}
		if (guide != null) {
			if (color != -1) guide.setTextColor(color);
			guide.setData(text, true);
		}
		return false;
	}

	/**
	 * Routes a real-time push. Without push routing it only reaches formInterface. A FormRef key
	 * for a non-grid control fires when its item text equals token; for grid types 5 and 15 the
	 * row whose keyed column equals token receives each symbol value. A plain key fires when the
	 * control's text equals token, or always for a class 104 control without symbols.
	 */
	public void pushData(String token,ArrayList<AxisPush> list,AxisPush data) {
		if (properties == null || (properties.m_options & 4L) == 0) {
			if (formInterface != null)
				formInterface.onPush(token,list, data);
			return;
		}
		Map.Entry<Object, Object> entry;
		Iterator<Map.Entry<Object, Object>> it = pushTargets.entrySet().iterator(); 
		
		while (it.hasNext()) {
			entry = it.next(); 
			
			Object     key  = entry.getKey();
			AxisForm   form = null;
			
			if (key instanceof FormRef) {
				FormRef    formRef = (FormRef)key;
				
				form = formRef.form;
				fmProperties.foProperties property = properties.m_object.get(form.m_foIndex);
				
				if (property.m_classType != 5 && property.m_classType != 15) {
					String string = form.getItemData(formRef.index, 0);

					if (string == null || !token.equals(string.trim())) continue;
				}
				else {
					int    index = -1;
					
					for (int i=0;i < form.getValidRowCount();++i) {
						String string = form.getItemData(i, formRef.index);
						
						if (string == null) continue;
						
						if (token.equals(string.trim())) {
							index = i;
							break;
						}
					}
					if (index != -1) {
						SparseArray<Object> symList = (SparseArray<Object>)entry.getValue();
					
						for (int i=0;i < symList.size();++i) {
							String symVal = data.getData(symList.keyAt(i));
							
							if (symVal == null) continue;
							
							form.pushItemData(symVal, index, ((Integer)symList.valueAt(i)).intValue());
						}
					}
					continue;
				}
			} 
			else {
				form = (AxisForm)key;
				
				fmProperties.foProperties property = properties.m_object.get(form.m_foIndex);
				
				if (property.m_classType == 104 && entry.getValue() == null) {
					form.pushObject(token, list, data);
					continue;
				}
				if (!token.equals(form.getData().trim())) continue;
			}
			// The matched target's symbols: a FormRef symbol updates a class 6 control's item, an
			// Integer updates that item of the key's control, a grid control gets the pushed rows,
			// a class 104 control the whole push, and any other control the symbol's value.
			SparseArray<Object> symList = (SparseArray<Object>)entry.getValue();
			
			for (int i=0;i < symList.size();++i) {
				Object obj = symList.valueAt(i);
				
				if (obj instanceof FormRef) { // grid item
					FormRef    reference = ((FormRef)obj);
					
					form = reference.form;
					fmProperties.foProperties property = properties.m_object.get(form.m_foIndex);
					
					if (property.m_classType != 6) continue;
					
					String symVal = data.getData(symList.keyAt(i));
						
					if (symVal == null) continue;
					form.pushItemData(symVal, reference.index, 0);
				}
				else if (obj instanceof Integer) { // an item of the table the key names
					String symVal = data.getData(symList.keyAt(i));

					if (symVal == null) continue;
					form.pushItemData(symVal, ((Integer)obj).intValue(), 0);
				}
				else {
					form = (AxisForm)obj;
					
					fmProperties.foProperties property = properties.m_object.get(form.m_foIndex);
					
					if (property.m_classType == 5 || property.m_classType == 15) {
						if (list == null || list.size() <= 0)
							continue;
						
						pushFilteredRows(form,list);
					}
					else if (property.m_classType == 104)
						form.pushObject(token, list, data);
					else {
						String symVal = data.getData(symList.keyAt(i));
						
						if (symVal == null) continue;
						
						form.pushData(symVal);
					}
				}
			}
		}
		if (formInterface != null)
			formInterface.onPush(token,list, data);
	}

	/**
	 * Turns the pushed records into rows, one column per control column, reading the symbol each
	 * column names. When filterSymbol is set, the column with that id is compared numerically with
	 * filterValue after removing dashes ("1-000" becomes 1000): operator 1 keeps equal, 2 unequal,
	 * 3 greater, 4 greater or equal, 5 less, 6 less or equal. Empty or filtered rows are dropped;
	 * rows go on top with subAttribute 0x10, else at the end.
	 */
	private void pushFilteredRows(AxisForm form,ArrayList<AxisPush> list) {
		int     maxCols = form.getColCount();
		String  filterSymbol = form.filterSymbol;
		boolean skip    = (filterSymbol != null);
		boolean found   = false;
		StringBuilder sb= new StringBuilder();
		String        src;
		
		for (int i=0;i < list.size();++i) {
			StringBuilder sb1= new StringBuilder();
			AxisPush  push = list.get(i);
			
			boolean empty = true;
			boolean ignore= false;

			for (int c=0;c < maxCols;++c) {
				int col = form.getItemRtsName(c);
				
				if (col >= 0 && (src = push.getData(col)) != null) {
					if (skip && Integer.parseInt(filterSymbol) == col) {
						String value = src.replaceAll("-","");
						
						switch (form.filterOperator) {
						case 1:
							if (Double.parseDouble(value) != Double.parseDouble(form.filterValue))
								ignore = true;
							break;
						case 2:
							if (Double.parseDouble(value) == Double.parseDouble(form.filterValue))
								ignore = true;
							break;
						case 3:
							if (!(Double.parseDouble(value) > Double.parseDouble(form.filterValue)))
								ignore = true;
							break;
						case 4:
							if (!(Double.parseDouble(value) >= Double.parseDouble(form.filterValue)))
								ignore = true;
							break;					
						case 5:
							if (!(Double.parseDouble(value) < Double.parseDouble(form.filterValue)))
								ignore = true;
							break;
						case 6:
							if (!(Double.parseDouble(value) <= Double.parseDouble(form.filterValue)))
								ignore = true;
							break;
						default:
							break;
						}
					}
					sb1.append(src);
					empty = false;
				}
				sb1.append(COLUMN_SEP);
			}
			if (!empty && !ignore) {
				sb.append(sb1);
				sb.append(LINE_FEED);
				found = true;
			}
		}
		if (found) {
			if ((form.m_foLayout.m_subAttribute & 0x10L) != 0)
				form.insert(0, sb.toString());
			else
				form.insert(-1, sb.toString());
		}
	}
	
	/**
	 * Runs the handler for eventId as name("string"); returns true whether or not a handler
	 * exists.
	 */
	private boolean fireEventWithString(int eventId,String string) {
		if (properties != null) {
			if (properties.m_nameEvents != null) {
				if (properties.m_nameEvents[eventId] != null && properties.m_nameEvents[eventId].length() != 0)
					runScript(String.format("%s(\"%s\")", properties.m_nameEvents[eventId],string));
			}
		}
		return true;			
	}
	
	/**
	 * Scans up to size entries of the tab order from base, using the index as the tab-order key.
	 * Returns 0 when the entry is a visible, enabled input control (types 1, 8, 10, 11, 12), 1
	 * when it is a sub-view, 2 when none qualifies. Past either end a root view wraps around,
	 * while a sub-view returns 2 so its parent can continue.
	 */
	public int findFocusableIndex(int base) {
		int index=base;
		
		for (int i=0;i < formsByTabOrder.size();++i) {
			if (index < 0) {
				if (!isRootView()) return 2;
				index = formsByTabOrder.size() - 1;
			}
			else if (index >= formsByTabOrder.size()) {
				if (!isRootView()) return 2;
				index = 0;
			}
			AxisForm form = formsByTabOrder.get(index);
			int      type = properties.m_object.get(form.m_foIndex).m_classType;
			
			if (type == 1 || type == 8 || type == 10 || type == 11 || type == 12) {
				if (isFormFocusable(form)) return 0;
			}
			else if (type == 101)
				return 1;
			index++;
		}
		return 2;
	}
	
	private boolean isFormFocusable(AxisForm form) {
		if (!form.isVisible() || !form.isEnable()) return false;
		
		// Attribute bits 0x2008 exclude a control from focus even when visible and enabled.
		if ((form.m_foLayout.m_attribute & 0x2008L) != 0) return false;
		return true;
	}	

	/**
	 * Index of the control hosting subView, or -1 when it is not a child of this view.
	 */
	public int findFormIndexOf(axView subView) {
		Iterator<Map.Entry<String, axView>> it = subViews.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, axView> pair = it.next();

			if (subView == pair.getValue()) {
				AxisForm   form = forms.get(pair.getKey());
				
				return form.m_foIndex;
			}
		}
		return -1;
	}
	
	/**
	 * Queues an animation step, creating the animator on first use with this view as its end
	 * listener.
	 */
	public void showOverlay(int themeIndex,int degreeMode,int delay) {
		if (overlay == null) {
			overlay = new ViewAnimator();
			overlay.setListener(this);
		}
		overlay.addAnimationStep(themeIndex, degreeMode, delay);
	}

	/**
	 * Animates over the control's view when target is a control, otherwise over the whole view.
	 */
	public void showGuide(Object target,long colors,int duration,String message) {
		if (overlay == null) return;
		
		if (target instanceof AxisForm)
			overlay.startAnimation(((AxisForm)target).getView(),colors,duration,message);
		else
			overlay.startAnimation(getContentView(),colors,duration,message);
	}
	
	/**
	 * Writes src into exactly typeLen bytes: "AB" in 5 gives "AB   ", "ABCDEFG" in 5 gives
	 * "ABCDE", null gives five spaces. The cut counts bytes, not characters.
	 */
	private static void copyPadded(String src,int typeLen,byte[] out,int offset) {
		if (src != null && src.length() > 0) {
			byte[] buf = axMisc.getBytes(src);
			
			int    len = Math.min(typeLen,buf.length);
			int    padLen = Math.max(typeLen - len,0);
			
			axMisc.copyMemory(out,offset,buf,0,len);
			
			if (padLen > 0)
				axMisc.fillMemory(out,offset+len,padLen,(byte)' ');
		}
		else
			axMisc.fillMemory(out,offset,typeLen,(byte)' ');
	}

	public void sendDialogResult(int itemId, String string, String text1,String text2,String text3) {
		// Forwards a dialog or field result to the manager, tagged with this view's mode.
		wizard.sendFieldUpdate(viewMode, itemId, string, text1, text2, text3);
	}
	
	/**
	 * Records a sent request id under fIndex, as both key and value of that index's
	 * SparseIntArray.
	 */
	public void putCounter(int key, int fIndex) {
		SparseIntArray array = (SparseIntArray)counters.get(fIndex);
		
		if (array == null)
			array = new SparseIntArray();
		array.put(key, key);
		
		counters.put(fIndex, array);
	}	

	/**
	 * okText is the title; button labels default to "OK" and "Cancel". boxType 1 shows one button,
	 * 2 shows two; any other type builds no dialog. Each listener receives adIndex and its
	 * button's label.
	 */
	public void showDialog(int adIndex,int boxType,String string,String okText,String cancel1Text,String cancel2Text) {
		AlertDialog.Builder  builder = new AlertDialog.Builder(wizard.host.wizard.getContext());

		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(okText.length() > 0 ? okText : "");
		builder.setMessage(string);
		String text1=null;
		
		if (cancel1Text != null && cancel1Text.length() > 0)
			text1 = cancel1Text;
		else
			text1 = "OK";
		
		String text2=null;
		
		if (cancel2Text != null && cancel2Text.length() > 0)
			text2 = cancel2Text;
		else
			text2 = "Cancel";
			
		if (boxType == 1) {
			builder.setPositiveButton(text1, new MessageBoxClickListener(this,adIndex,text1)).show();
		}
		else if (boxType == 2) {
			builder.setPositiveButton(text1, new MessageBoxClickListener(this,adIndex,text1))
				   .setNegativeButton(text2, new MessageBoxClickListener(this,adIndex,text2)).show();
		}
	}
	
	/**
	 * Keeps the given rect as the new bounds and moves the outer view to it; visibility goes
	 * through the view's axForm.
	 */
	private void setBounds(Rect rect,boolean visible) {
		bounds = rect;
		FrameLayout.LayoutParams params = makeLayoutParams(rect);
		
		contentView.setLayoutParams(params);
		form.lu_setvisible(visible);
	}
	
	/**
	 * Static entry for the timer class, which calls it with its key when time runs out.
	 */
	public static void handleTimeoutFor(axView axiView, String string) {
		axiView.handleTimeout(string);
	}

	/**
	 * Controller-side counterpart of OnObject: the same cases, keyed by the controller name where
	 * OnObject uses the control name. Case 201 here applies the shift: with arg2 non-zero the two
	 * arguments are the bottom position and the line, as in the message OnObject builds, and 750
	 * over 600 shifts by 160; arg2 0 undoes any shift.
	 */
	public Message handleMessage(Message msg) {
		switch (msg.what) {
		case 129:
			{
				if (!isRootView()) return null;
				axWorks user = wizard.host.resolveOwner();
				
				if (user == null) user = wizard.host;
				if ((user.flags & 2) != 0) return null;

				msg.obj = wizard.host;
			}
			break;
		case 132:
			{
				if (msg.obj == null) return null;
				
				AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
				
				if (args.m_countObj != 8) return null;
				
				int previewType = ((Integer)args.m_obj[2]).intValue();
				int x1 = ((Integer)args.m_obj[4]).intValue();
				int y1 = ((Integer)args.m_obj[5]).intValue();
				int x2 = ((Integer)args.m_obj[6]).intValue();
				int y2 = ((Integer)args.m_obj[7]).intValue(); 
				
				Rect previewBounds;
				
				if (previewType == -2)
					previewBounds = new Rect(x1,y1,x1+x2,y1+y2);
				else 
					previewBounds = new Rect(0,0,x2,y2);
			
				msg.arg1 = wizard.host.wizard.openWork(((Integer)args.m_obj[1]).intValue(), 
											       	   previewType,
											       	   ((Integer)args.m_obj[3]).intValue(),
											       	   (String)args.m_obj[0],
											       	   previewBounds);
				return msg;
			}
		case 137:
			msg.arg2=wizard.host.id;
			break;
		case 149:
			{
				if (msg.obj == null) return null;
				
				AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;			
				StringBuilder sb = new StringBuilder();
				
				for (int i1=1;i1 < args.m_countObj;++i1) {
					int index1 = wizard.findCommand(viewMode, ((Integer)args.m_obj[i1]).intValue(),properties.m_formController);
					
					if (index1 != -1)
						sb.append((char)index1);
				}
				wizard.host.forwardToWizard(viewMode,sb.toString(), ((Integer)args.m_obj[0]).intValue(), true);	
				return null;
			}
		case 201:
			{
				if (wizard.host.wizard.wizardLayout != 0) return null;
				
				if (msg.arg2 != 0) {
					AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
					
					if (args.m_countObj < 2) return null;
					
					int pos  = ((Integer)args.m_obj[0]).intValue(); // Y Position
					int ytop = ((Integer)args.m_obj[1]).intValue(); // Top
					
					if (pos > ytop) {
						scrollOffset = pos - ytop + 10;
						
						Rect rect = new Rect(0,scrollOffset,0,0);
						wizard.host.setRect(rect, true);
					}
					return null;
				}
				if (scrollOffset == 0) return null;
				
				Rect r = new Rect(0,0,0,0);
				wizard.host.setRect(r, false);
				scrollOffset = 0;
				return null;
			}
		case 134:
			{
				if (msg.obj == null) return null;
				
				AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
				
				if (args.m_countObj == 6) {
					int request = wizard.storeCommand(viewMode,((Integer)args.m_obj[1]).intValue(),properties.m_formController);
					String service = wizard.getServiceName();
					
					if (wizard.host.wizard.sendFull(38,wizard.host.id,
									  request, 
									  (String)args.m_obj[2],
									  (byte[])args.m_obj[3],
									  ((Integer)args.m_obj[4]).intValue(), 
									  ((Integer)args.m_obj[5]).intValue(), 
									  service, 
									  0)) {
						putCounter(request, 0);
						
						if (wizard.host.wizard.timeout > 0)
							startTimer(String.format("0:%d:%s",((Integer)args.m_obj[1]).intValue(),properties.m_formController));
						wizard.markBusy(this);
					}
				}
				return msg;
			}
		case 135:
			if (msg.obj != null) {
				AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
				
				if (args.m_countObj == 3 && ((Integer)args.m_obj[0]).intValue() < 0)
					args.m_obj[0] = wizard.host.id;
			}			
			break;
		case 143:
			msg.obj = getFormName();
			return msg;
		case 144:
			msg.obj = wizard.host.wizard.getUserKey(true);
			return msg;
		case 145:
			msg.obj = wizard.host.wizard.getUserKey(false);
			return msg;
		case 146:
			{
				if (msg.obj == null) return null;
				
				AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj; // bind order
				
				if (args.m_countObj == 7) {
					int request = wizard.storeCommand(viewMode,((Integer)args.m_obj[1]).intValue(),properties.m_formController);
					String service = wizard.getServiceName();
					
					if (wizard.host.wizard.sendFull(38,wizard.host.id,
									  request, 
									  (String)args.m_obj[2],
									  (byte[])args.m_obj[3],
									  ((Integer)args.m_obj[4]).intValue(), 
									  ((Integer)args.m_obj[5]).intValue(), 
									  service, 
									  ((Integer)args.m_obj[6]).intValue())) {
						putCounter(request, ((Integer)args.m_obj[6]).intValue());
						
						if (wizard.host.wizard.timeout > 0)
							startTimer(String.format("0:%d:%s",((Integer)args.m_obj[1]).intValue(),properties.m_formController));
						wizard.markBusy(this);
					}
				}
				return msg;
			}
		default:
			break;
		}
		wizard.host.wizard.axEventHolder.onEvent(msg);
		
		return msg;
	}

	/**
	 * Loads url into the named sub-view, unless it already shows that form; unknown names are
	 * ignored.
	 */
	public void pushSubViewString(String viewName,String url) {
		axView subView = subViews.get(viewName);
		
		if (subView != null) {
			subView.switchForm(url, false);
		}
	}
	
	public void pushObject(String targetViewName, Object obj) {
		// Stores obj in the system helper under targetViewName, where popObject reads it.
		wizard.host.wizard.systemHelper.lu_pushObj(targetViewName, obj);
	}
}
