/*
 * Turns form definition files into fmProperties trees. readMap loads the named file through
 * axFile, uses axEncrypt's decrypted copy when that call returns a positive value, and hands the
 * bytes to check_version, which routes them to parseForm or parseFormEx. Both parsers cut the
 * bytes into UTF-8 fields at four separator bytes and run a small state machine. The first field
 * of each record picks its section: form header, control object, TR mapping, RTS symbol list or
 * named layout. Each field goes with its position to a handler that copies it into the form under
 * construction in currentForm, and event bodies become named script functions appended to the
 * form's single script string. Parsed forms can be kept in a static cache shared by every
 * instance, which formListFree and formListReset empty.
 */
package axis.core.view;

import android.content.Context;
import android.graphics.Rect;

import axis.common.AxisEnvironments;
import axis.common.fmProperties;
import axis.common.util.axFile;
import axis.common.util.typeChange;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-parse state lives in instance fields (currentForm, mapRoot, the cached reflection data), so
 * one instance builds one form at a time. #include expansion therefore uses a second instance
 * rather than re-entering this one.
 */
public class axParser {

    /**
     * byte 데이타를 저장하기 위한 hash map
     */
    static private HashMap<String, byte[]> byteCache = null;
    /**
     * form 구조체 객체를 저장하기 위한 hash map
     */
    static private HashMap<String, fmProperties> formCache = null;
    /**
     * form 파일의 구분자이다.
     */
    private static final byte SEP_BACKSPACE = 0x08;
    /**
     * Ends one field inside a record. The first field of a record ended by this byte is matched
     * against formReserv to pick the record's section.
     */
    private static final byte SEP_FORM_FEED = 0x0c;
    /**
     * Ends the plain field list of a form or object and starts its event name and body pairs. In a
     * TR record it ends the last in mapping, and later fields go to the out map.
     */
    private static final byte SEP_SHIFT_OUT = 0x0e;
    /**
     * Used only in object records: it ends the last plain property before the column items, and it
     * also ends each column item so the next field starts a new one.
     */
    private static final byte SEP_DEL = 0x7f;
    /**
     * The form being built by the current parse. addFormProperties position 0 replaces it, and
     * every other handler writes into it. readMap returns it or its clone.
     */
    public fmProperties currentForm = null;
    /**
     * Passed to axFile.readFile when a form is loaded and to the child parser that expands
     * #include lines.
     */
    public Context context = null;
    /**
     * class 이름으로 클래스 타입 아이디를 얻어온다
     */
    private static HashMap<String, Integer> classTypeIds = new ViewTypeMap();
    /**
     * Class searched by name for public add...Properties and add...Item methods when a type name
     * is missing from classTypeIds. addObjectProperties sets it lazily to getClass().
     */
    private Class<?> ownerClass = null;

    /**
     * Parameter type arrays for the two reflective lookups, built on first need and then reused by
     * this parser. They must match the handler signatures exactly, since getMethod compares them
     * one by one.
     */
    private Class[] propertiesParamTypes = null;
    private Class[] itemParamTypes = null;
    /**
     * 맵 파일을 읽을 때 사용되는 root 경로
     */
    private String mapRoot = null;

    /**
     * readMap skips decryption only when this field is null.
     */
    private axEncrypt encrypter = null;

    private int lastIndex = -1;

    private AnchorPoint[] anchorPoints;

    /**
     * Section codes held in formState: 1 form header (axForm), 2 control object (any first field
     * that is not a formReserv name), 3 TRINFO, 4 RTSINFO, 5 LAYOUT.
     */
    private static final int PARSE_STATE_1 = 1;
    private static final int PARSE_STATE_2 = 2;
    private static final int PARSE_STATE_3 = 3;
    private static final int PARSE_STATE_4 = 4;
    private static final int PARSE_STATE_5 = 5;

    /**
     * form 파일 시그니처
     */
    private static final String FORM_SIGNATURE = "axForm";

    /**
     * axParse constructor
     */
    public axParser(Context context) {
        anchorPoints = new AnchorPoint[]{AnchorPoint.apDumy, AnchorPoint.apEnd};
        this.context = context;
        // The reverse lookup tables are static, so only the first constructor that finds them null
        // builds them. Each maps an event name to its position in the source array, and that
        // position is the m_nameEvents slot and the switch value used by addFormScript.
        if (fmProperties.m_hmEventMap == null) {
            fmProperties.m_hmEventMap = new HashMap<String, Integer>();

            for (int i = 0; i < fmProperties.m_stEventMap.length; i++) {
                // A name listed twice in m_stEventMap keeps its later position, because put
                // overwrites the earlier entry.
                fmProperties.m_hmEventMap.put(fmProperties.m_stEventMap[i],
                        i);
            }
        }

        // The same build for object events, whose positions feed addObjectScript and its 20-slot
        // table.
        if (fmProperties.m_hmEventObject == null) {
            fmProperties.m_hmEventObject = new HashMap<String, Integer>();

            for (int i = 0; i < fmProperties.m_stEventObject.length; i++) {
                fmProperties.m_hmEventObject.put(
                        fmProperties.m_stEventObject[i], i);
            }
        }
        // Each new parser starts with a null field, so this always asks axEncrypt.getInstance()
        // for the instance it uses.
        if (encrypter == null)
            encrypter = axEncrypt.getInstance();

        // The static caches are created by the first parser constructed and shared by all later
        // ones. formCache is filled by readMap only when AxisEnvironments.mapInMemory is set.
        if (formCache == null)
            formCache = new HashMap<String, fmProperties>();

        if (byteCache == null)
            byteCache = new HashMap<String, byte[]>();

    }

    /**
     * Stores one field of the form header record, chosen by its position. Position 0 is the
     * section token itself, so the class name is that token; it starts a new fmProperties with an
     * empty object list, layout map and Rect, replacing currentForm. Every later position writes
     * into that object, so position 0 must arrive first. Positions 4, 11, 16 to 21 and anything
     * above 25 are read and discarded.
     */
    private void addFormProperties(String name, int index) {

        switch (index) {
            case 0: // formclass
                currentForm = new fmProperties();
                currentForm.m_className = name;
                currentForm.m_object = new ArrayList<fmProperties.foProperties>();
                currentForm.m_formLayout = new HashMap<String, ArrayList<fmProperties.formLayout>>();
                currentForm.m_rect = new Rect();
                // The script starts as null. addFormScript and addObjectScript assign the first
                // piece and append the rest, so functions appear in file order.
                currentForm.m_script = null;
                break;
            case 1: // form name
                currentForm.m_formName = name;
                break;
            case 2: // height
                // Height and width fill a Rect anchored at 0,0. A height read as 480 gives top 0
                // and bottom 480; a width read as 320 gives left 0 and right 320.
                currentForm.m_rect.top = 0;
                currentForm.m_rect.bottom = typeChange.getInt(name);
                break;
            case 3: // width
                currentForm.m_rect.left = 0;
                currentForm.m_rect.right = typeChange.getInt(name);
                break;
            case 5: // description
                currentForm.m_description = name;
                break;
            case 6: // fontname
                currentForm.m_fontName = name;
                break;
            case 7: // fontsize
                currentForm.m_fontSize = typeChange.getInt(name);
                break;
            case 8: // fontstyle
                currentForm.m_fontStyle = typeChange.getInt(name);
                break;
            case 9: // options
                currentForm.m_options = typeChange.getInt(name);
                break;
            case 10: // caption
                currentForm.m_caption = (String) name;
                break;
            case 12: // form method
                currentForm.m_formMethod = typeChange.getInt(name);
                break;
            case 13: // tr code
                currentForm.m_trCode = name;
                break;
            case 14: // repeattime
                currentForm.m_repeatTime = typeChange.getInt(name);
                break;
            // Read as a long. The edit, output, grid, extended grid and table handlers copy it
            // into m_bPaintColor when an object starts, so the header record has to be parsed
            // before those objects.
            case 15: // flashcolor
                currentForm.m_flashColor = typeChange.getLong(name);
                break;
            case 22: // paintcolor
                currentForm.m_paintColor = typeChange.getLong(name);
                break;
            case 23: // formkind
                currentForm.m_formKind = typeChange.getInt(name);
                break;
            case 24: // alpha
                currentForm.m_alpha = typeChange.getInt(name);
                break;
            case 25: // p formController
                // Trimmed, unlike the other text fields of the header, which are stored as read.
                currentForm.m_formController = ((String) name).trim();
                break;
            default:
                // do nothing..
                break;
        }

    }

    /**
     * Turns one form-level event body into script text appended to currentForm.m_script. The event
     * name is looked up in m_hmEventMap. Its position picks the parameter list and is the slot in
     * m_nameEvents that records the generated function name. Names absent from the map are dropped
     * without error, and nothing is appended for them.
     */
    private void addFormScript(String name, String value)
            throws UnsupportedEncodingException, IllegalAccessException,
            InvocationTargetException {
        Integer index;
        String addScript = "";

        // The 40-slot table is made on the first event of each form. Positions coming from
        // m_hmEventMap must stay below 40 to index it.
        if (null == currentForm.m_nameEvents) {
            currentForm.m_nameEvents = new String[40];

            for (int i = 0; i < 40; i++)
                currentForm.m_nameEvents[i] = null;
        }

        index = fmProperties.m_hmEventMap.get(name);

        if (index == null) {
            return;
        }

        switch (index) {
            case 1:
            case 2:
                // Example: event X at position 1 with body a=1 yields the text function MAPX(tr,
                // session), a line holding a=1, then end. Slot 1 then holds MAPX.
                addScript = String.format("function MAP%s(tr, session)\n %s \nend\n", name, value);
                currentForm.m_nameEvents[index] = String.format("MAP%s", name);
                break;
            case 4:
                addScript = String.format("function MAP%s(code, data, state)\n %s \nend\n", name, value);
                currentForm.m_nameEvents[index] = String.format("MAP%s", name);
                break;
            // declare option
            case 8:
                // Position 8 pastes the body as plain top-level text with no wrapper and records
                // no function name.
                addScript = String.format("\n %s \n", value);
                break;
            // map declare
            case 9:
                // Position 9 is the declare block. Only the scripts of the forms named by its
                // #include lines are added; every other line of the block is not copied into the
                // script.
                addScript = getDeclareMap(value);
                break;
            case 10:
                addScript = String.format("function MAP%s(layout)\n %s \nend\n", name, value);
                currentForm.m_nameEvents[index] = String.format("MAP%s", name);
                break;
            default:
                // Any other known event gets a wrapper with no parameters, named MAP followed by
                // the event name.
                addScript = String.format("function MAP%s()\n %s \nend\n", name, value);
                currentForm.m_nameEvents[index] = String.format("MAP%s", name);
                break;
        }


        if (null == currentForm.m_script) {
            currentForm.m_script = addScript;
            return;
        }

        currentForm.m_script += addScript;
    }

    /**
     * Stores one field of a column item into item. The control type is resolved once per object:
     * m_classType 0 means unresolved, so m_parseName is looked up in classTypeIds and the id is
     * kept on the property. A name missing from the map goes to a public method named add, then
     * the name, then Item, found by reflection. Resolved types other than 5, 15 and 6 ignore item
     * fields.
     */
    private void addObjectItemProperties(fmProperties.foProperties property, fmProperties.foLayoutProperties item, String value, int index) throws IllegalAccessException, InvocationTargetException {

        String functionName;
        if (0 == property.m_classType) {

            Integer classId = classTypeIds.get(property.m_parseName);

            if (null == classId) {

                // Built once per parser to match the item handler signature (foLayoutProperties,
                // String, int).
                if (null == itemParamTypes) {
                    itemParamTypes = new Class[3];
                    itemParamTypes[0] = fmProperties.foLayoutProperties.class;
                    itemParamTypes[1] = String.class;
                    itemParamTypes[2] = Integer.TYPE;

                }

                // Example: a parse name Foo calls addFooItem(item, value, index) on ownerClass.
                // addObjectProperties set ownerClass when the same name failed its own map lookup,
                // since every object record passes through it at position 0 first. A missing
                // method prints a stack trace and the field is lost. An exception inside the
                // handler comes out as InvocationTargetException.
                functionName = "add" + property.m_parseName + "Item";
                try {
                    ownerClass.getMethod(functionName, itemParamTypes).invoke(this, item, value, index);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }

                // The type stays 0 on this path, so every later field of the object repeats the
                // map lookup and getMethod.
                return;
            }
            // Usually already set by addObjectProperties at position 0. This caches it for items
            // reached while the type is still unresolved.
            property.m_classType = classId;

        }
        switch (property.m_classType) {
            case 5:
                addaxGridItem(item, value, index);
                break;
            case 15:
                addaxGridExItem(item, value, index);
                break;
            case 6:
                addaxTableItem(item, value, index);
                break;
        }


    }

    /**
     * Turns one event body of a control into a script function appended to the shared form script.
     * The function name goes into the object's 20-slot m_nameEvents at the position the event has
     * in m_hmEventObject. A null body adds nothing. An event name absent from that map also adds
     * nothing, though by then the empty slot table has already been created.
     */
    private void addObjectScript(fmProperties.foProperties object, String name, String value) {

        if (value == null) {
            return;
        }

        if (null == object.m_nameEvents) {
            object.m_nameEvents = new String[20];

            for (int i = 0; i < 20; i++)
                object.m_nameEvents[i] = null;
        }

        Integer index = fmProperties.m_hmEventObject.get(name);

        if (index == null) {
            return;
        }

        // Example: an object name that typeChange.getInt reads as 12, with event E, gives the
        // function S12E. A name read as 0 gives the bare name followed by the event.
        Integer i_prop = typeChange.getInt(object.m_name);
        String st_prop = "";
        if (i_prop == 0)
            st_prop = "";
        else
            st_prop = "S";


        String addScript;
        // Position 4 gets x and y parameters; every other position gets none.
        if (index == 4)
            addScript = String.format("function %s%s%s(x, y)\n %s\n end\n", st_prop, object.m_name, name, value);
        else
            addScript = String.format("function %s%s%s ()\n %s\n end\n", st_prop, object.m_name, name, value);

        // Object functions share the form's script string with form-level events and declare text,
        // in the order their records are parsed.
        if (null == currentForm.m_script) {
            currentForm.m_script = addScript;
        } else {
            currentForm.m_script += addScript;
        }

        // The slot records exactly the name used in the function text above.
        object.m_nameEvents[index] = String.format("%s%s%s",
                st_prop, object.m_name, name);

    }


    /**
     * Adds one mapping field of a TR record to the in map (type 0) or out map (type 1). The field
     * has the form left=right and needs text on both sides of the equals sign, or the index
     * lookups throw; an empty field is ignored. A plain field maps the trimmed right side to the
     * left side as read. A left side starting with $ marks a dotted pair and needs a dot on the
     * left as well.
     */
    private void addTrInfo(fmProperties.trMap tr, String value, int type) {

        if (value.length() == 0)
            return;

        String temp[] = value.split("=");

        // Example: $A.B=C.D first maps C to A, unless C is already a key, then maps C.D to B. One
        // prefix entry therefore serves every field of the same group.
        if (temp[0].charAt(0) == '$') {
            String L[] = temp[0].split("\\.");
            String M[] = temp[1].split("\\.");

            if (type == 0) {

                if (!tr.m_inmap.containsKey(M[0])) {

                    tr.m_inmap.put(M[0], L[0].substring(1));
                }

                tr.m_inmap.put(temp[1], L[1]);


            } else {

                if (!tr.m_outmap.containsKey(M[0])) {

                    tr.m_outmap.put(M[0], L[0].substring(1));
                }

                tr.m_outmap.put(temp[1], L[1]);
            }
        } else {
            // Example: X= Y maps Y to X, because only the right side is trimmed.
            if (type == 0) {
                tr.m_inmap.put(temp[1].trim(), temp[0]);
            } else {
                tr.m_outmap.put(temp[1].trim(), temp[0]);
            }
        }
    }

    /**
     * formCache 에 저장된 모든 form 을 해제한다.
     */

    public static void formListFree() {

        // Returns at once before any parser has been constructed, since the cache is created in
        // the constructor.
        if (formCache == null) return;

        for (Map.Entry<String, fmProperties> item : formCache.entrySet()) {
            String key = item.getKey();

            // Each cached form's free() runs before the map is cleared, unlike formListReset,
            // which only drops the references.
            item.getValue().free();
        }
        formCache.clear();
    }

    /**
     * Forgets the cached forms without freeing them (forms on screen hold clones of them), so that
     * the next readMap reads each form from its file again, e.g. after a resource update.
     */
    public static void formListReset() {
        if (formCache != null) formCache.clear();
    }

    /**
     * map 에 선언된 #include 를 실행함..  map 내에서만 선언된 변수들 사용되는 함수.. 등..
     *
     * @param value
     * @return
     * @throws UnsupportedEncodingException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    private String getDeclareMap(String value)
            throws UnsupportedEncodingException, IllegalAccessException,
            InvocationTargetException {

        // Normalising CRLF first keeps a carriage return from staying attached to the last word of
        // a line, which would otherwise end up in the included form name.
        value = value.replaceAll("\r\n", "\n");

        String st_tokens[] = value.split("\n");

        StringBuilder sb = new StringBuilder();

        axParser parser = null;

        fmProperties readMap = null;

        for (int i = 0; i < st_tokens.length; i++) {

            // Words are split on single spaces, so indentation yields empty words. They do no
            // harm, because only the word right after #include is used. A line needs at least two
            // words, so a bare #include is skipped. Example: #include common names the form
            // common.
            String line[] = st_tokens[i].split(" ");

            if (line.length < 2) {
                continue;
            }

            String entity = null;

            // 뒤에 이름이 있는 첫 번째 #include
            for (int j = 0; j < line.length; j++) {

                if ("#include".equals(line[j]) && j + 1 < line.length) {
                    entity = line[j + 1];
                    break;
                }

            }

            // Lines without an #include and a following name are skipped, and their text is not
            // kept.
            if (entity == null) {
                for (int j = 0; j < line.length; j++) {
                    line[j] = null;
                }
                continue;
            }

            // read map
            if (parser == null) {
                parser = new axParser(context);
            }

            // Includes resolve against this parser's mapRoot, the root of the first readMap call
            // on it, and the child adopts that root as its own. The included form is parsed in
            // full, so its own declare block expands its includes in turn.
            readMap = parser.readMap(this.mapRoot, entity);
            // An include that cannot be read contributes nothing, and the loop moves on.
            if (readMap == null)
                continue;
            String script = readMap.m_script;

            if (script != null)
                sb.append(script);

            // Only the script text is taken from the included form. It is then cleared on the
            // object readMap returned.
            readMap.m_script = null;
        }

        // free property ( cached )
        if (readMap != null)
            readMap.m_script = null;

        // Returns the included scripts joined in line order, or an empty string when no line named
        // a readable form.
        return sb.toString();
    }


    /**
     * axForm 시그니처가 없는 폼 포맷 파서
     *
     * @param btr
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws UnsupportedEncodingException
     */
    private void parseFormEx(byte[] btr)
            throws UnsupportedEncodingException,
            IllegalAccessException, InvocationTargetException {
        // Record layout as the state machine reads it. Fields end at form feed (0x0c), and a
        // backspace (0x08) ends the whole record. Shift out (0x0e) ends the plain fields of a form
        // or object and starts its event pairs; in a TR record it switches to the out map. DEL
        // (0x7f) closes an object's plain properties and each of its column items. Bytes after the
        // last separator are never emitted as a field.
        int len = btr.length;
        // Work objects for the record in progress. They are filled field by field and committed to
        // currentForm by the backspace that ends the record.
        fmProperties.trMap trInfo = null;
        fmProperties.foProperties obProperty = null;
        fmProperties.foLayoutProperties obItem = null;
        ArrayList<fmProperties.formLayout> layoutList = null;
        // event name
        String name = null;
        // layoutId and trCode keep their values across records. Only the second field of a later
        // LAYOUT or TR record replaces them.
        String layoutId = null;
        String trCode = null;
        // script state
        int scriptState = 0;
        // tr in(0) / out(1)
        int trType = 0;
        // Position of the next field within the current record or column item, passed to the
        // handlers as index.
        int gindex = 0;
        // Offset where the current field began. Each separator emits the bytes from start up to
        // itself and moves start past itself.
        int start = 0;
        // form properties
        int formState = 0;
        // Stays 0 until the first form-feed field of a record has been matched against formReserv,
        // so only that field chooses the section.
        int headerRead = 0;
        // Progress inside a record. For a form header, 0 means plain fields and 1 means event
        // pairs. For an object, 0 means not started, 1 plain properties, 2 between items, 3 inside
        // an item and 4 event pairs.
        int layoutState = 0;

        for (int i = 0; i < len; i++) {

            // delimeter
            if ((btr[i] == SEP_BACKSPACE || btr[i] == SEP_FORM_FEED
                    || btr[i] == SEP_SHIFT_OUT || btr[i] == SEP_DEL)) {

                // Adjacent separators give an empty field. UTF-8 multi-byte sequences use only
                // bytes of 0x80 and above, so splitting on these four ASCII control bytes never
                // cuts a character.
                String so = new String(btr, start, i - start, "UTF-8");

                start = i + 1;

                switch (btr[i]) {
                    case SEP_BACKSPACE:

                        // The record's last field is stored by the same rules as a form-feed
                        // field, without advancing gindex, and then the record's result is
                        // committed.
                        if (formState == PARSE_STATE_1) {
                            if (layoutState == 0) {
                                addFormProperties(so, gindex);
                            } else if (layoutState == 1 && scriptState == 1) {
                                addFormScript(name, so);
                            }
                        } else if (formState == PARSE_STATE_2) {
                            if (layoutState == 1) {
                                addObjectProperties(obProperty, so, gindex);
                            } else if (layoutState == 3) {
                                addObjectItemProperties(obProperty, obItem, so, gindex);
                                obProperty.m_layout.m_item.add(obItem);
                            } else if (layoutState == 4 && scriptState == 1) {
                                addObjectScript(obProperty, name, so);
                            }
                            // The object joins the form when its record ends, whichever part it
                            // ended in. currentForm must already exist, so the header record has
                            // to come before any object.
                            this.currentForm.m_object.add(obProperty);
                        } else if (formState == PARSE_STATE_3) {
                            // The mapping is stored under its code when the code is non-empty. A
                            // later record with the same code replaces the earlier mapping.
                            if (trCode != null && trCode.length() != 0) {
                                addTrInfo(trInfo, so, trType);
                                if (null == this.currentForm.m_trInfo) {
                                    this.currentForm.m_trInfo = new HashMap<String, fmProperties.trMap>();
                                }
                                this.currentForm.m_trInfo.put(trCode, trInfo);
                            }
                        } else if (formState == PARSE_STATE_4) {
                            // Only the field that ends an RTS record is kept, and only when it is
                            // non-empty. The form-feed fields after the header are not stored.
                            if (so.length() != 0) {
                                this.currentForm.m_rtsSymbol.add(so);
                            }
                        } else if (formState == PARSE_STATE_5) {
                            // The list is stored under layoutId. An empty id leaves it out of
                            // m_formLayout even though its entries were parsed.
                            if (layoutId.length() != 0 && layoutList != null) {
                                fmProperties.formLayout objLayout = parseLayout(so);
                                if (objLayout != null) {
                                    layoutList.add(objLayout);
                                }
                                this.currentForm.m_formLayout.put(layoutId, layoutList);
                            }
                        }

                        // These resets make the next record start fresh, with its first form-feed
                        // field read as the section name. formState itself is kept until that
                        // field replaces it.
                        scriptState = 0;
                        gindex = 0;
                        layoutState = 0;
                        headerRead = 0;
                        break;

                    case SEP_FORM_FEED:

                        // valueOf throws for any text that is not a formReserv constant. That
                        // marks the record as a control object whose first field is its type name.
                        if (headerRead == 0) {
                            try {
                                switch (fmProperties.formReserv.valueOf(so)) {
                                    case axForm:
                                        formState = PARSE_STATE_1;
                                        break;
                                    case TRINFO:
                                        formState = PARSE_STATE_3;
                                        break;
                                    case RTSINFO:
                                        formState = PARSE_STATE_4;
                                        break;
                                    case LAYOUT:
                                        formState = PARSE_STATE_5;
                                        break;
                                    // A formReserv constant other than these four leaves formState
                                    // as the previous record set it.
                                    default:
                                        break;
                                }
                            } catch (IllegalArgumentException | NullPointerException e) {
                                formState = PARSE_STATE_2;
                            }
                            headerRead = 1;
                        }

                        switch (formState) {
                            // In the header, the section token itself arrives as position 0.
                            // addFormProperties therefore reads it as the class name and creates
                            // the new form.
                            case PARSE_STATE_1: // form
                                if (layoutState == 0) {
                                    addFormProperties(so, gindex);
                                    gindex++;
                                } else if (layoutState == 1) {
                                    // A form-feed field in the event part is an event name. A
                                    // second name before the next body raises scriptState past 1,
                                    // and that body is then dropped.
                                    scriptState++;
                                    name = so;
                                }
                                break;

                            case PARSE_STATE_2: // object
                                if (layoutState == 0) {
                                    // An object record starts here. Its first field, the type
                                    // name, goes to position 0, so addObjectProperties resolves
                                    // the control type before any other field arrives.
                                    obProperty = new fmProperties.foProperties();
                                    obProperty.m_layout = new fmProperties.foLayoutProperties();
                                    layoutState++;
                                    addObjectProperties(obProperty, so, gindex);
                                    gindex++;
                                } else if (layoutState == 1) {
                                    addObjectProperties(obProperty, so, gindex);
                                    gindex++;
                                } else if (layoutState == 2 || layoutState == 3) { // item..
                                    // The first field after a DEL begins a new column item. The
                                    // item list on the object's layout is created on first use.
                                    if (layoutState == 2) {
                                        if (null == obProperty.m_layout.m_item) {
                                            obProperty.m_layout.m_item = new ArrayList<fmProperties.foLayoutProperties>();
                                        }
                                        obItem = new fmProperties.foLayoutProperties();
                                        layoutState++;
                                    }
                                    addObjectItemProperties(obProperty, obItem, so, gindex);
                                    gindex++;
                                } else if (layoutState == 4) { // script
                                    // Event names of an object work as in the form header: the
                                    // body that follows is stored only after exactly one name.
                                    scriptState++;
                                    name = so;
                                }
                                break;

                            case PARSE_STATE_3: // tr
                                // Position 0 is the TRINFO token itself and starts a fresh pair of
                                // maps in the in direction. Position 1 is the code, and later
                                // fields are mappings.
                                if (gindex == 0) {
                                    trInfo = new fmProperties.trMap();
                                    trInfo.m_inmap = new HashMap<String, String>();
                                    trInfo.m_outmap = new HashMap<String, String>();
                                    trType = 0;
                                } else if (gindex == 1) {
                                    trCode = so;
                                } else if (trCode != null && trCode.length() != 0) {
                                    addTrInfo(trInfo, so, trType);
                                }
                                gindex++;
                                break;

                            case PARSE_STATE_4: // rts
                                // gindex is not advanced in this section, so this check runs on
                                // every field. The list is created once and kept across later RTS
                                // records of the same form.
                                if (gindex == 0 && null == this.currentForm.m_rtsSymbol) {
                                    this.currentForm.m_rtsSymbol = new ArrayList<String>();
                                }
                                break;

                            case PARSE_STATE_5: // layout
                                // Position 0 is the LAYOUT token and starts a new list. Position 1
                                // is the layout id, and each later field is one comma-separated
                                // entry for parseLayout.
                                if (gindex == 0) {
                                    layoutList = new ArrayList<fmProperties.formLayout>();
                                } else if (gindex == 1) {
                                    layoutId = so;
                                } else {
                                    fmProperties.formLayout objLayout = parseLayout(so);
                                    if (objLayout != null) {
                                        layoutList.add(objLayout);
                                    }
                                }
                                gindex++;
                                break;

                            default:
                                break;
                        }

                        break;

                    case SEP_SHIFT_OUT:

                        // In the header, shift out stores the last plain field and switches the
                        // form to event pairs.
                        if (formState == PARSE_STATE_1) {
                            if (layoutState == 0) {
                                addFormProperties(so, gindex);
                                gindex++;
                                layoutState++;
                            } else if (layoutState == 1 && scriptState == 1) {
                                addFormScript(name, so);
                            }
                        } else if (formState == PARSE_STATE_2) {
                            // After plain properties or inside an item, shift out stores the last
                            // field and moves the object to event pairs at state 4. After an item
                            // it also adds that item to the list.
                            if (layoutState == 1) {
                                addObjectProperties(obProperty, so, gindex);
                                gindex++;
                            } else if (layoutState == 3) {
                                addObjectItemProperties(obProperty, obItem, so, gindex);
                                obProperty.m_layout.m_item.add(obItem);
                                gindex = 0;
                            } else if (layoutState == 4 && scriptState == 1) {
                                addObjectScript(obProperty, name, so);
                            }
                            // Set whatever the previous state, so any object field list ends at a
                            // shift out.
                            layoutState = 4;
                        } else if (formState == PARSE_STATE_3) {
                            // The field that ends the in group is added with the old trType. Only
                            // the fields after it go to the out map.
                            addTrInfo(trInfo, so, trType);
                            trType = 1;
                        }

                        scriptState = 0;
                        break;

                    case SEP_DEL:

                        if (formState == PARSE_STATE_2) {
                            // After plain properties, DEL stores the last one and waits for items,
                            // restarting positions at 0 for the item fields.
                            if (layoutState == 1) {
                                addObjectProperties(obProperty, so, gindex);
                                layoutState++;
                                gindex = 0;
                            } else if (layoutState == 3) {
                                addObjectItemProperties(obProperty, obItem, so, gindex);
                                obProperty.m_layout.m_item.add(obItem);
                                gindex = 0;
                                layoutState = 2;
                            }
                        }

                        break;

                    default:
                        break;
                }

            }
        }

    }

    /**
     * Parses one layout entry of the form name,left,top,right,bottom,attribute. Example:
     * box,0,10,100,50,3 gives name box, a Rect with left 0, top 10, right 100 and bottom 50, and
     * attribute 3, as typeChange reads them. Empty text or fewer than six comma fields return
     * null, which callers skip. Fields after the sixth are ignored.
     */
    private fmProperties.formLayout parseLayout(String value) {

        if (value.length() == 0) {
            return null;
        }

        String[] temp = value.split(",");

        // String.split drops trailing empty strings, so box,0,10,100,50, with an empty attribute
        // has five fields and is rejected.
        if (temp.length < 6) {
            for (int i = 0; i < temp.length; i++) {
                temp[i] = null;
            }
            return null;
        }

        fmProperties.formLayout layout = new fmProperties.formLayout();
        layout.m_name = temp[0];

        layout.m_rect = new Rect(typeChange.getInt(temp[1]),
                typeChange.getInt(temp[2]), typeChange.getInt(temp[3]),
                typeChange.getInt(temp[4]));

        layout.m_attribute = typeChange.getInt(temp[5]);
        for (int i = 1; i < temp.length; i++) {
            temp[i] = null;
        }

        return layout;
    }

    /**
     * Stores one plain property field of an object. While m_classType is 0, position 0 supplies
     * the type name in m_parseName, and fields arriving before it at other positions are dropped.
     * The name is then looked up in classTypeIds. A mapped id is kept on the object and picks a
     * handler below. An unmapped name goes to a public method add, then the name, then Properties,
     * looked up by reflection for this and every later field. Ids without a case drop their
     * fields.
     */
    public void addObjectProperties(fmProperties.foProperties property, String value, int index) throws IllegalAccessException, InvocationTargetException {

        String functionName;

        if (0 == property.m_classType) {

            if (null == property.m_parseName) {

                if (0 != index) {
                    return;
                }

                property.m_parseName = value;
            }

            Integer classId = classTypeIds.get(property.m_parseName);

            if (null == classId) {

                if (null == propertiesParamTypes) {

                    propertiesParamTypes = new Class[3];

                    propertiesParamTypes[0] = fmProperties.foProperties.class;
                    propertiesParamTypes[1] = String.class;
                    propertiesParamTypes[2] = Integer.TYPE;

                }

                // getClass() returns the runtime class, so public handler methods declared in a
                // subclass are found too. getMethod sees only public methods.
                if (ownerClass == null) {
                    ownerClass = getClass();
                }

                // Example: a type name Foo calls addFooProperties(property, value, index). A
                // missing method prints a stack trace and drops the field.
                functionName = "add" + property.m_parseName + "Properties";
                try {
                    ownerClass.getMethod(functionName, propertiesParamTypes).invoke(this, property, value, index);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }

                return;
            }

            // From here on the object keeps its id, so later fields go straight to the switch.
            property.m_classType = classId.intValue();
        }

        // At position 0 each handler sets m_classType again to the same id (for 16 to 21 it takes
        // the id from classTypeIds) and creates the layout Rect that positions 2 to 5 fill.
        switch (property.m_classType) {
            case 1:
                addaxEditProperties(property, value, index);
                break;
            case 2:
                addaxOutputProperties(property, value, index);
                break;
            case 3:
                addaxLabelProperties(property, value, index);
                break;
            case 4:
                addaxImageViewProperties(property, value, index);
                break;
            case 5:
                addaxGridProperties(property, value, index);
                break;
            case 15:
                addaxGridExProperties(property, value, index);
                break;
            case 6:
                addaxTableProperties(property, value, index);
                break;
            case 7:
                addaxTabProperties(property, value, index);
                break;
            case 8:
                addaxButtonProperties(property, value, index);
                break;
            case 9:
                addaxWebViewProperties(property, value, index);
                break;
            case 10:
                addaxComboProperties(property, value, index);
                break;
            case 11:
                addaxRadioProperties(property, value, index);
                break;
            case 12:
                addaxCheckProperties(property, value, index);
                break;
            case 101:
                addaxObjectProperties(property, value, index);
                break;
            case 104:
                addaxControlProperties(property, value, index);
                break;
            case 14:
                addaxBoxProperties(property, value, index);
                break;
            // Six ids share one handler, which reads the id back from classTypeIds using the type
            // name.
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                addaxExtObjectProperties(property, value, index);
                break;
        }

    }

    /**
     * Fields of axTimer, axDate, axDoubleDate, axPager, axFloatView and axWindowMode: each reads
     * the ones it needs (the dates their look, the pager and window mode their "Key=value:..."
     * data, the timer its delay and repeat). Index 0 creates the Rect used by fields 2 to 5.
     */
    public void addaxExtObjectProperties(fmProperties.foProperties obprop, String name, int index) {
        switch (index) {
            case 0: // type
                obprop.m_className = (String) name;
                // One handler serves six types this way. The name must be in classTypeIds, because
                // the looked-up Integer is unboxed into an int.
                obprop.m_classType = classTypeIds.get(name);
                obprop.m_layout.m_rect = new Rect();
                break;
            case 1:
                obprop.m_name = (String) name;
                obprop.m_layout.m_name = (String) name;
                break;
            case 2:
                obprop.m_layout.m_rect.left = typeChange.getInt(name);
                break;
            case 3:
                obprop.m_layout.m_rect.top = typeChange.getInt(name);
                break;
            case 4:
                obprop.m_layout.m_rect.right = typeChange.getInt(name);
                break;
            case 5:
                obprop.m_layout.m_rect.bottom = typeChange.getInt(name);
                break;
            case 6://data
                obprop.m_layout.m_data = name;
                break;
            case 7://property
                obprop.m_layout.m_properties = typeChange.getLong(name);
                break;
            case 8://paint color
                obprop.m_layout.m_paintColor = typeChange.getLong(name);
                break;
            case 9://text color
                obprop.m_layout.m_textColor = typeChange.getLong(name);
                break;
            case 10://alpha
                obprop.m_layout.m_alpha = typeChange.getInt(name);
                break;
            case 11://fontname
                obprop.m_layout.m_fontName = name;
                break;
            case 12://fontsize
                obprop.m_layout.m_fontSize = typeChange.getInt(name);
                break;
            case 13://fontstyle
                obprop.m_layout.m_fontStyle = typeChange.getInt(name);
                break;
            case 14://dataalign
                obprop.m_layout.m_dataAlignment = typeChange.getInt(name);
                break;
            case 15://disp format
                obprop.m_layout.m_editFormat = name;
                break;
            case 16://timer delay (ms)
                // A timer's values are stored in m_entryCount, m_cellKind and m_colCount, fields
                // that other handlers use for counts and cell kinds.
                obprop.m_layout.m_entryCount = typeChange.getInt(name);
                break;
            case 17://timer repeat
                obprop.m_layout.m_cellKind = typeChange.getInt(name);
                break;
            case 18://timer repeat count
                obprop.m_layout.m_colCount = typeChange.getInt(name);
                break;
            case 19://taborder
                obprop.m_tabOrder = typeChange.getInt(name);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the fields of a box or line shape by position: type, name, bounds, line thickness,
     * flags and colours. Positions past 11 are ignored.
     */
    public void addaxBoxProperties(fmProperties.foProperties obprop, String name, int index) {
        switch (index) {
            case 0: // type
                obprop.m_className = (String) name;
                obprop.m_classType = 14;
                obprop.m_layout.m_rect = new Rect();
                break;
            case 1:
                obprop.m_name = (String) name;
                obprop.m_layout.m_name = (String) name;
                break;
            case 2:
                obprop.m_layout.m_rect.left = typeChange.getInt(name);
                break;
            case 3:
                obprop.m_layout.m_rect.top = typeChange.getInt(name);
                break;
            case 4:
                obprop.m_layout.m_rect.right = typeChange.getInt(name);
                break;
            case 5:
                obprop.m_layout.m_rect.bottom = typeChange.getInt(name);
                break;
            case 6://lineThick
                // A rect with zero width or zero height is widened by the line thickness. For
                // example, left and right both 10 with thickness 2 gives right 12. This relies on
                // positions 2 to 5 having been read before position 6.
                obprop.m_layout.m_lineThick = typeChange
                        .getInt(name);
                if (obprop.m_layout.m_rect.left == obprop.m_layout.m_rect.right) {
                    obprop.m_layout.m_rect.right += obprop.m_layout.m_lineThick;
                }
                if (obprop.m_layout.m_rect.top == obprop.m_layout.m_rect.bottom) {
                    obprop.m_layout.m_rect.bottom += obprop.m_layout.m_lineThick;
                }
                break;
            case 7://property
                obprop.m_layout.m_properties = typeChange.getLong(name);
                break;
            case 8://property1
                obprop.m_layout.m_attribute = typeChange.getLong(name);
                break;
            case 9://paint color
                obprop.m_layout.m_paintColor = typeChange.getLong(name);
                break;
            case 10://text color
                obprop.m_layout.m_textColor = typeChange.getLong(name);
                break;
            case 11://alpha
                obprop.m_layout.m_alpha = typeChange.getInt(name);
                break;
            default:
                break;
        }
    }

    /**
     * Reads a button's fields by position. Position 11 and anything above 24 are not read.
     */
    public void addaxButtonProperties(fmProperties.foProperties obprop, String name, int index) {
        switch (index) {
            case 0: // type
                obprop.m_className = (String) name;
                obprop.m_classType = 8;
                obprop.m_layout.m_rect = new Rect();
                break;
            case 1:
                obprop.m_name = (String) name;
                obprop.m_layout.m_name = (String) name;
                break;
            case 2:
                obprop.m_layout.m_rect.left = typeChange.getInt(name);
                break;
            case 3:
                obprop.m_layout.m_rect.top = typeChange.getInt(name);
                break;
            case 4:
                obprop.m_layout.m_rect.right = typeChange.getInt(name);
                break;
            case 5:
                obprop.m_layout.m_rect.bottom = typeChange.getInt(name);
                break;
            case 6://data
                obprop.m_layout.m_data = name;
                break;
            case 7://배경이미지
                obprop.m_layout.m_backImage = name;
                break;
            case 8://음성
                obprop.m_voiceover = (String) name;
                break;
            case 9://dataalign
                obprop.m_layout.m_dataAlignment = typeChange
                        .getInt(name);
                break;
            case 10://fontname
                obprop.m_layout.m_fontName = name;
                break;
            case 12://fontstyle
                obprop.m_layout.m_fontStyle = typeChange
                        .getInt(name);
                break;
            case 13://property
                obprop.m_layout.m_properties = typeChange.getLong(name);
                break;
            case 14://image alignment
                obprop.m_layout.m_imageAlign = typeChange
                        .getInt(name);
                break;
            case 15://property1
                obprop.m_layout.m_attribute = typeChange.getLong(name);
                break;
            case 16://paint color
                obprop.m_layout.m_paintColor = typeChange.getLong(name);
                break;
            case 17://text color
                // The text colour also seeds m_hTextColor. Position 24 comes later in the record
                // and replaces that copy when it is present.
                obprop.m_layout.m_textColor = typeChange.getLong(name);
                obprop.m_layout.m_hTextColor = obprop.m_layout.m_textColor;
                break;
            case 18://taborder
                obprop.m_tabOrder = typeChange.getInt(name);
                break;
            case 19://sel paint color
                obprop.m_layout.m_sPaintColor = typeChange.getLong(name);
                break;
            case 20://fontsize
                obprop.m_layout.m_fontSize = typeChange
                        .getInt(name);
                break;
            case 21://alpha
                obprop.m_layout.m_alpha = typeChange.getInt(name);
                break;
            case 22://option image
                obprop.m_layout.m_optionImage = (String) name;
                break;
            case 23://margin
                obprop.m_layout.m_Margin = (String) name;
                break;
            case 24:
                obprop.m_layout.m_hTextColor = typeChange.getLong(name);
                break;
            default:
                break;
        }
    }

    /**
     * Reads a check box's fields by position. Position 11 and anything above 24 are not read.
     */
    public void addaxCheckProperties(fmProperties.foProperties obprop, String name, int index) {
        switch (index) {
            case 0: // type
                obprop.m_className = (String) name;
                obprop.m_classType = 12;
                obprop.m_layout.m_rect = new Rect();
                break;
            case 1:
                obprop.m_name = (String) name;
                obprop.m_layout.m_name = (String) name;
                break;
            case 2:
                obprop.m_layout.m_rect.left = typeChange.getInt(name);
                break;
            case 3:
                obprop.m_layout.m_rect.top = typeChange.getInt(name);
                break;
            case 4:
                obprop.m_layout.m_rect.right = typeChange.getInt(name);
                break;
            case 5:
                obprop.m_layout.m_rect.bottom = typeChange.getInt(name);
                break;
            case 6://data
                obprop.m_layout.m_data = name;
                break;
            case 7://배경이미지
                obprop.m_layout.m_backImage = name;
                break;
            case 8://음성
                obprop.m_voiceover = (String) name;
                break;
            case 9://dataalign
                obprop.m_layout.m_dataAlignment = typeChange
                        .getInt(name);
                break;
            case 10://fontname
                obprop.m_layout.m_fontName = name;
                break;
            case 12://fontstyle
                obprop.m_layout.m_fontStyle = typeChange
                        .getInt(name);
                break;
            case 13://length
                // Length is set only for a value read as 1. Any other value leaves m_length as the
                // layout object already had it.
                if (typeChange.getInt(name) == 1)
                    obprop.m_layout.m_length = 1;
                break;
            case 14://property
                obprop.m_layout.m_properties = typeChange.getLong(name);
                break;
            case 15://image alignment
                obprop.m_layout.m_imageAlign = typeChange
                        .getInt(name);
                break;
            case 16://property1
                obprop.m_layout.m_attribute = typeChange.getLong(name);
                break;
            case 17://paint color
                obprop.m_layout.m_paintColor = typeChange.getLong(name);
                break;
            case 18://text color
                // The text colour also seeds m_hTextColor, which position 24 can replace later in
                // the record.
                obprop.m_layout.m_textColor = typeChange.getLong(name);
                obprop.m_layout.m_hTextColor = obprop.m_layout.m_textColor;
                break;
            case 19://taborder
                obprop.m_tabOrder = typeChange.getInt(name);
                break;
            case 20://fontsize
                obprop.m_layout.m_fontSize = typeChange
                        .getInt(name);
                break;
            case 21://alpha
                obprop.m_layout.m_alpha = typeChange.getInt(name);
                break;

            case 22://option image
                obprop.m_layout.m_optionImage = (String) name;
                break;
            case 23://margin
                obprop.m_layout.m_Margin = (String) name;
                break;
            case 24:
                obprop.m_layout.m_hTextColor = typeChange.getLong(name);
                break;
            default:
                break;
        }
    }

    /**
     * Reads a combo's fields by position. Positions 10, 15, 16, 18 and 26 to 28 are skipped.
     */
    public void addaxComboProperties(fmProperties.foProperties obprop, String name, int index) {
        switch (index) {
            case 0: // type
                obprop.m_className = (String) name;
                obprop.m_classType = 10;
                obprop.m_layout.m_rect = new Rect();
                break;
            case 1:
                obprop.m_name = (String) name;
                obprop.m_layout.m_name = (String) name;
                break;
            case 2:
                obprop.m_layout.m_rect.left = typeChange.getInt(name);
                break;
            case 3:
                obprop.m_layout.m_rect.top = typeChange.getInt(name);
                break;
            case 4:
                obprop.m_layout.m_rect.right = typeChange.getInt(name);
                break;
            case 5:
                obprop.m_layout.m_rect.bottom = typeChange.getInt(name);
                break;
            case 6://length
                obprop.m_layout.m_length = typeChange.getInt(name);
                break;
            case 7://entry count
                obprop.m_layout.m_entryCount = typeChange.getInt(name);
                break;
            case 8://표시 line count
                obprop.m_layout.m_visibleCount = typeChange.getInt(name);
                break;
            case 9://sel index
                obprop.m_layout.m_selIndex = typeChange.getInt(name);
                break;
            case 11://combo kind
                obprop.m_layout.m_kind = typeChange.getInt(name);
                break;
            case 12://head data
                obprop.m_layout.m_head = (String) name;
                break;
            case 13://data
                obprop.m_layout.m_data = (String) name;
                break;
            case 14://back image
                obprop.m_layout.m_backImage = (String) name;
                break;
            case 17://font name
                obprop.m_layout.m_fontName = (String) name;
                break;
            case 19://font style
                obprop.m_layout.m_fontStyle = typeChange
                        .getInt(name);
                break;
            case 20://property
                obprop.m_layout.m_properties = typeChange.getLong(name);
                break;
            case 21://property1
                obprop.m_layout.m_attribute = typeChange.getLong(name);
                break;
            case 22://sub_Attrubute
                obprop.m_layout.m_subAttribute = typeChange.getLong(name);

                break;
            case 23://paint color
                obprop.m_layout.m_paintColor = typeChange.getLong(name);
                break;
            case 24://text color
                // The text colour also seeds m_hTextColor, which position 39 replaces when
                // present.
                obprop.m_layout.m_textColor = typeChange.getLong(name);
                obprop.m_layout.m_hTextColor = obprop.m_layout.m_textColor;
                break;
            case 25://taborder
                obprop.m_tabOrder = typeChange.getInt(name);
                break;
            case 29://sel paint color
                obprop.m_layout.m_sPaintColor = typeChange.getLong(name);
                break;
            case 30://fontsize
                obprop.m_layout.m_fontSize = typeChange
                        .getInt(name);
                break;
            case 31://alpha
                obprop.m_layout.m_alpha = typeChange.getInt(name);
                break;
            case 32://data align
                obprop.m_layout.m_dataAlignment = typeChange
                        .getInt(name);
                break;
            case 33://optionImage
                obprop.m_layout.m_optionImage = (String) name;
                break;
            case 34://list image
                obprop.m_layout.m_listImage = (String) name;
                break;
            case 35:
                obprop.m_layout.m_itemImage = (String) name;
                break;
            case 36:
                obprop.m_layout.m_hPaintColor = typeChange.getLong(name);
                break;
            case 37:
                obprop.m_layout.m_sTextColor = typeChange.getLong(name);
                break;
            case 38://margin
                obprop.m_layout.m_Margin = (String) name;
                break;
            case 39:
                obprop.m_layout.m_hTextColor = typeChange.getLong(name);
                break;
            default:
                break;
        }
    }

    /**
     * Position 0 sets the id and Rect but not m_className; the class name arrives at position 9.
     * Positions 11, 13, 18 to 20 and anything past 27 are skipped.
     */
    public void addaxControlProperties(fmProperties.foProperties obprop, String name, int index) {
        switch (index) {
            case 0: // type
                obprop.m_classType = 104;
                obprop.m_layout.m_rect = new Rect();
                break;
            case 1:
                obprop.m_name = (String) name;
                obprop.m_layout.m_name = (String) name;
                break;
            case 2:
                obprop.m_layout.m_rect.left = typeChange.getInt(name);
                break;
            case 3:
                obprop.m_layout.m_rect.top = typeChange.getInt(name);
                break;
            case 4:
                obprop.m_layout.m_rect.right = typeChange.getInt(name);
                break;
            case 5:
                obprop.m_layout.m_rect.bottom = typeChange.getInt(name);
                break;
            case 6:
                obprop.m_layout.m_properties = typeChange.getLong(name);
                break;
            case 7:
                obprop.m_layout.m_attribute = typeChange.getLong(name);
                break;
            case 8:
                obprop.m_layout.m_subAttribute = typeChange.getLong(name);
                break;
            case 9://class name
                obprop.m_className = name;
                break;
            case 10://data
                obprop.m_layout.m_data = (String) name;
                break;
            case 12://font name
                obprop.m_layout.m_fontName = (String) name;
                break;
            case 14:
                obprop.m_layout.m_fontStyle = typeChange.getInt(name);
                break;
            case 15://paint color
                obprop.m_layout.m_paintColor = typeChange.getLong(name);
                break;
            case 16://text color
                obprop.m_layout.m_textColor = typeChange.getLong(name);
                break;
            case 17://taborder
                obprop.m_tabOrder = typeChange.getInt(name);
                break;
            case 21://fontsize
                obprop.m_layout.m_fontSize = typeChange.getInt(name);
                break;
            case 22://up color
                // The up and down colours also seed the matching limit colours. Positions 26 and
                // 27 replace those seeds when present.
                obprop.m_layout.m_upColor = typeChange.getLong(name);
                obprop.m_layout.m_upLimitColor = obprop.m_layout.m_upColor;
                break;
            case 23://down color
                obprop.m_layout.m_downColor = typeChange.getLong(name);
                obprop.m_layout.m_downLimitColor = obprop.m_layout.m_downColor;
                break;
            case 24:
                // A blank field leaves m_rts unchanged instead of parsing an empty number.
                if (((String) name).trim().length() > 0)
                    obprop.m_layout.m_rts = typeChange.getInt(name);
                break;
            case 25:
                obprop.m_layout.m_alpha = typeChange.getInt(name);
                break;
            case 26:
                obprop.m_layout.m_upLimitColor = typeChange.getLong(name);
                break;
            case 27://down limit color
                obprop.m_layout.m_downLimitColor = typeChange.getLong(name);
                break;
            default:
                break;
        }
    }

    /**
     * Reads an edit field's properties. At position 0 the base paint colour m_bPaintColor starts
     * from the form's flash colour, so the form header must already be parsed, and position 38
     * replaces it when present.
     */
    public void addaxEditProperties(fmProperties.foProperties obprop, String name, int index) {
        switch (index) {
            case 0: // type
                obprop.m_className = (String) name;
                obprop.m_classType = 1;
                obprop.m_layout.m_rect = new Rect();
                obprop.m_layout.m_bPaintColor = currentForm.m_flashColor;
                break;
            case 1:
                obprop.m_name = (String) name;
                obprop.m_layout.m_name = (String) name;
                break;
            case 2:
                obprop.m_layout.m_rect.left = typeChange.getInt(name);
                break;
            case 3:
                obprop.m_layout.m_rect.top = typeChange.getInt(name);
                break;
            case 4:
                obprop.m_layout.m_rect.right = typeChange.getInt(name);
                break;
            case 5:
                obprop.m_layout.m_rect.bottom = typeChange.getInt(name);
                break;
            case 6://length
                obprop.m_layout.m_length = typeChange.getInt(name);
                break;
            case 7://kind
                obprop.m_layout.m_kind = typeChange.getInt(name);
                break;
            case 8://digit
                obprop.m_layout.m_digit = typeChange.getInt(name);
                break;
            case 9://property
                obprop.m_layout.m_properties = typeChange.getLong(name);
                break;
            case 10://data
                obprop.m_layout.m_data = (String) name;
                break;
            case 11://배경이미지
                obprop.m_layout.m_backImage = (String) name;
                break;
            case 12://hint
                obprop.m_layout.m_hint = (String) name;
                break;
            case 14://imagealign
                // A null field sets -1. The parser builds every field with new String, so only
                // direct callers can reach that branch.
                if (name != null)
                    obprop.m_layout.m_imageAlign = typeChange
                            .getInt(name);
                else
                    obprop.m_layout.m_imageAlign = -1;
                break;
            case 15://key
                obprop.m_encryptKey = (String) name;
                break;
            case 16://disp format
                obprop.m_layout.m_editFormat = (String) name;
                break;
            case 17://up color
                // The up and down colours also seed the limit colours. Positions 41 and 42 come
                // later and replace those seeds when present.
                obprop.m_layout.m_upColor = typeChange.getLong(name);
                obprop.m_layout.m_upLimitColor = obprop.m_layout.m_upColor;
                break;
            case 18://down color
                obprop.m_layout.m_downColor = typeChange.getLong(name);
                obprop.m_layout.m_downLimitColor = obprop.m_layout.m_downColor;
                break;
            case 19:// font name
                obprop.m_layout.m_fontName = (String) name;
                break;
            case 21:// font style
                obprop.m_layout.m_fontStyle = typeChange.getInt(name);
                break;
            case 22://attribute
                obprop.m_layout.m_attribute = typeChange.getLong(name);
                break;
            case 23://sub attribute
                obprop.m_layout.m_subAttribute = typeChange.getLong(name);
                break;
            case 24://paint color
                obprop.m_layout.m_paintColor = typeChange.getLong(name);
                break;
            case 25://text color
                obprop.m_layout.m_textColor = typeChange.getLong(name);
                break;
            case 26://taborder
                obprop.m_tabOrder = typeChange.getInt(name);
                break;
            case 30://border
                obprop.m_layout.m_border = typeChange.getInt(name);
                break;
            case 31:
                obprop.m_layout.m_hPaintColor = typeChange.getLong(name);
                break;
            case 32://rts

                // A blank field leaves m_rts as it was.
                if (((String) name).trim().length() > 0)
                    obprop.m_layout.m_rts = typeChange.getInt(name);
                break;
            case 33://fontsize
                obprop.m_layout.m_fontSize = typeChange
                        .getInt(name);
                break;
            case 34://alpha
                obprop.m_layout.m_alpha = typeChange.getInt(name);
                break;
            case 35://dataalign
                obprop.m_layout.m_dataAlignment = typeChange
                        .getInt(name);
                break;
            case 36://domino
                obprop.m_layout.m_domino = (String) name;
                break;
            case 37://margin

                obprop.m_layout.m_Margin = (String) name;
                break;
            case 38://기본색상
                obprop.m_layout.m_bPaintColor = typeChange.getLong(name);
                break;
            case 39://깜박임스타일(기본)
                obprop.m_layout.m_blinkStyle = typeChange
                        .getInt(name);
                break;
            case 40://h text color
                obprop.m_layout.m_hTextColor = typeChange.getLong(name);
                break;
            case 41://up limit color
                obprop.m_layout.m_upLimitColor = typeChange.getLong(name);
                break;
            case 42://down limit color
                obprop.m_layout.m_downLimitColor = typeChange.getLong(name);
                break;
            default:
                break;
        }
    }

    /**
     * Reads one column of an extended grid. The Rect created at position 0 has left 0, so the
     * width at position 2 becomes its right edge: a width read as 80 gives a span from 0 to 80.
     */
    public void addaxGridExItem(fmProperties.foLayoutProperties colLayout, String value, int index) {
        switch (index) {
            case 0://column name
                colLayout.m_name = (String) value;
                colLayout.m_rect = new Rect();
                break;
            case 1://text length
                colLayout.m_length = typeChange.getInt(value);
                break;
            case 2://column width
                colLayout.m_rect.right = typeChange.getInt(value);
                break;
            case 4://head text
                colLayout.m_head = (String) value;
                break;
            case 5://head aligen
                colLayout.m_headAlignment = typeChange
                        .getInt(value);
                break;
            case 6://data align
                colLayout.m_dataAlignment = typeChange
                        .getInt(value);
                break;
            case 7://head paint color
                colLayout.m_hPaintColor = typeChange.getLong(value);
                break;
            case 8://head text color
                colLayout.m_hTextColor = typeChange.getLong(value);
                break;
            case 9://digit
                colLayout.m_digit = typeChange.getInt(value);
                break;
            case 10://kind
                colLayout.m_kind = typeChange.getInt(value);
                break;
            case 12://attribute
                colLayout.m_attribute = typeChange.getLong(value);
                break;
            case 13://sub attribute
                colLayout.m_subAttribute = typeChange.getLong(value);
                break;
            case 14://paint color
                colLayout.m_paintColor = typeChange.getLong(value);
                break;
            case 15://text color
                colLayout.m_textColor = typeChange.getLong(value);
                break;
            case 16://domino
                colLayout.m_domino = (String) value;
                break;
            case 17://properties
                colLayout.m_properties = typeChange
                        .getLong(value);
                break;
            case 18://disp format
                colLayout.m_editFormat = (String) value;
                break;
            case 19://up color
                colLayout.m_upColor = typeChange.getLong(value);
                colLayout.m_upLimitColor = colLayout.m_upColor;
                break;
            case 20://down color
                colLayout.m_downColor = typeChange.getLong(value);
                colLayout.m_downLimitColor = colLayout.m_downColor;
                break;
            case 22:
                colLayout.m_gridComboText = (String) value;
                break;
            case 23:
            case 24:
            case 25: {
                // Positions 23 to 25 and 37 all write m_data, but only when the field is
                // non-blank, so the last non-blank one wins. Positions 23 to 25 store the trimmed
                // text, and position 37 stores it as read.
                String trimmed = ((String) value).trim();
                if (trimmed.length() > 0) {
                    colLayout.m_data = trimmed;
                }
                break;
            }
            case 26:
                colLayout.m_backImage = (String) value;
                break;
            case 27:
                if (((String) value).trim().length() > 0)
                    colLayout.m_rts = typeChange.getInt(value);
                break;
            case 28:
                colLayout.m_cellKind = typeChange.getInt(value);
                break;
            case 29:
                colLayout.m_fontName = (String) value;
                break;
            case 30:
                colLayout.m_fontSize = typeChange.getInt(value);
                break;
            case 31:
                colLayout.m_fontStyle = typeChange.getInt(value);
                break;
            case 32://hint
                colLayout.m_hint = (String) value;
                break;
            case 33:
                colLayout.m_optionImage = (String) value;
                break;
            case 34://셀 높이
                colLayout.m_cellHeight = typeChange.getInt(value);
                break;
            case 35:
                colLayout.m_headHeight = typeChange.getInt(value);
                break;
            case 36://domino,
                // Replaces the domino text from position 16 only when this field is non-blank.
                if (((String) value).trim().length() > 0)
                    colLayout.m_domino = (String) value;
                break;
            case 37://data
                if (((String) value).trim().length() > 0)
                    colLayout.m_data = (String) value;
                break;
            case 38:
                colLayout.m_Margin = (String) value;
                break;
            case 39:
                colLayout.m_chartlimit = typeChange.getInt(value);
                break;
            case 40://up limit color
                colLayout.m_upLimitColor = typeChange.getLong(value);
                break;
            case 41://down limit color
                colLayout.m_downLimitColor = typeChange.getLong(value);
                break;
            default:
                break;
        }
    }

    /**
     * Reads an extended grid's own fields. Its positions match addaxGridProperties case for case,
     * and only the id set at position 0 differs.
     */
    public void addaxGridExProperties(fmProperties.foProperties object, String value, int index) {
        switch (index) {
            case 0:
                object.m_className = (String) value;
                object.m_classType = 15;
                object.m_layout.m_rect = new Rect();
                // The base paint colour starts from the form's flash colour, and position 37
                // replaces it when present.
                object.m_layout.m_bPaintColor = currentForm.m_flashColor;
                break;
            case 1:
                object.m_name = (String) value;
                object.m_layout.m_name = (String) value;
                break;
            case 2:
                object.m_layout.m_rect.left = typeChange.getInt(value);
                break;
            case 3:
                object.m_layout.m_rect.top = typeChange.getInt(value);
                break;
            case 4:
                object.m_layout.m_rect.right = typeChange.getInt(value);
                break;
            case 5:
                object.m_layout.m_rect.bottom = typeChange.getInt(value);
                break;
            case 6://visibale row
                object.m_layout.m_visibleCount = typeChange.getInt(value);
                break;
            case 7://height
                object.m_layout.m_cellHeight = typeChange.getInt(value);
                break;
            case 8://entrycount(mem row)
                object.m_layout.m_entryCount = typeChange.getInt(value);
                break;
            case 9://colcunt
                object.m_layout.m_colCount = typeChange.getInt(value);
                break;
            case 10://PaintColor
                object.m_layout.m_paintColor = typeChange.getLong(value);
                break;
            case 12://head PaintColor
                object.m_layout.m_hPaintColor = typeChange.getLong(value);
                break;
            case 13://sel PaintColor
                object.m_layout.m_sPaintColor = typeChange.getLong(value);
                break;
            case 14://IsEdit
                object.m_layout.m_isEdit = typeChange.getInt(value);
                break;
            case 15://font name
                object.m_layout.m_fontName = (String) value;
                break;
            case 17://font style
                object.m_layout.m_fontStyle = typeChange
                        .getInt(value);
                break;
            case 19://property
                object.m_layout.m_properties = typeChange.getLong(value);
                break;
            case 20://sub_Attrubute
                object.m_layout.m_subAttribute = typeChange.getLong(value);

                break;
            case 21://taborder
                object.m_tabOrder = typeChange.getInt(value);
                break;
            case 25://fixedrow
                object.m_layout.m_fixedRow = typeChange.getInt(value);
                break;
            case 26://fixedcolumn
                object.m_layout.m_fixedColumn = typeChange.getInt(value);
                break;
            case 27:
                object.m_layout.m_headHeight = typeChange.getInt(value);
                break;
            case 28:
                object.m_layout.m_selIndex = typeChange.getInt(value);
                break;
            case 29:
                object.m_layout.m_textColor = typeChange.getLong(value);
                break;
            case 30:
                object.m_layout.m_sTextColor = typeChange.getLong(value);
                break;
            case 31://fontsize
                object.m_layout.m_fontSize = typeChange.getInt(value);
                break;
            case 32://alpha
                object.m_layout.m_alpha = typeChange.getInt(value);
                break;
            case 33: //배경이미지
                object.m_layout.m_backImage = (String) value;
                break;
            case 34://selection style
                object.m_layout.m_selectionStyle = typeChange.getInt(value);
                break;
            case 35://option type
                object.m_layout.m_optionType = typeChange.getInt(value);
                break;
            case 36://option image
                object.m_layout.m_optionImage = (String) value;

                break;
            case 37://기본색상
                object.m_layout.m_bPaintColor = typeChange.getLong(value);
                break;
            case 38://margin
                object.m_layout.m_Margin = (String) value;
                break;
            case 39:
                object.m_layout.m_blinkStyle = typeChange.getInt(value);
                break;
            default:
                break;
        }
    }

    /**
     * Reads one column of a plain grid. Positions it shares with addaxGridExItem mean the same
     * thing there, and the ones it lacks, such as 3, 11, 21 to 26 and 39, are dropped.
     */
    public void addaxGridItem(fmProperties.foLayoutProperties colLayout, String value,
                              int index) {
        switch (index) {
            case 0://column name
                colLayout.m_name = (String) value;
                colLayout.m_rect = new Rect();
                break;
            case 1://text length
                colLayout.m_length = typeChange.getInt(value);
                break;
            case 2://column width
                colLayout.m_rect.right = typeChange.getInt(value);
                break;
            case 4://head text
                colLayout.m_head = (String) value;
                break;
            case 5://head aligen
                colLayout.m_headAlignment = typeChange
                        .getInt(value);
                break;
            case 6://data align
                colLayout.m_dataAlignment = typeChange
                        .getInt(value);
                break;
            case 7://head paint color
                colLayout.m_hPaintColor = typeChange.getLong(value);
                break;
            case 8://head text color
                colLayout.m_hTextColor = typeChange.getLong(value);
                break;
            case 9://digit
                colLayout.m_digit = typeChange.getInt(value);
                break;
            case 10://kind
                colLayout.m_kind = typeChange.getInt(value);
                break;
            case 12://attribute
                colLayout.m_attribute = typeChange.getLong(value);
                break;
            case 13://sub attribute
                colLayout.m_subAttribute = typeChange.getLong(value);
                break;
            case 14://paint color
                colLayout.m_paintColor = typeChange.getLong(value);
                break;
            case 15://text color
                colLayout.m_textColor = typeChange.getLong(value);
                break;
            case 16://domino
                colLayout.m_domino = (String) value;
                break;
            case 17://properties
                colLayout.m_properties = typeChange
                        .getLong(value);
                break;
            case 18://disp format
                colLayout.m_editFormat = (String) value;
                break;
            case 19://up color
                colLayout.m_upColor = typeChange.getLong(value);
                colLayout.m_upLimitColor = colLayout.m_upColor;
                break;
            case 20://down color
                colLayout.m_downColor = typeChange.getLong(value);
                colLayout.m_downLimitColor = colLayout.m_downColor;
                break;
            // A blank field leaves m_rts as it was.
            case 27:
                if (((String) value).trim().length() > 0)
                    colLayout.m_rts = typeChange.getInt(value);
                break;
            case 33:
                colLayout.m_optionImage = (String) value;
                break;
            case 38:
                colLayout.m_Margin = (String) value;
                break;
            case 40://up limit color
                colLayout.m_upLimitColor = typeChange.getLong(value);
                break;
            case 41://down limit color
                colLayout.m_downLimitColor = typeChange.getLong(value);
                break;
            default:
                break;
        }
    }

    /**
     * Reads a grid's own fields. Position 0 starts m_bPaintColor from the form's flash colour, and
     * position 37 replaces it.
     */
    public void addaxGridProperties(fmProperties.foProperties object, String value, int index) {
        switch (index) {
            case 0:
                object.m_className = (String) value;
                object.m_classType = 5;
                object.m_layout.m_rect = new Rect();
                object.m_layout.m_bPaintColor = currentForm.m_flashColor;
                break;
            case 1:
                object.m_name = (String) value;
                object.m_layout.m_name = (String) value;
                break;
            case 2:
                object.m_layout.m_rect.left = typeChange.getInt(value);
                break;
            case 3:
                object.m_layout.m_rect.top = typeChange.getInt(value);
                break;
            case 4:
                object.m_layout.m_rect.right = typeChange.getInt(value);
                break;
            case 5:
                object.m_layout.m_rect.bottom = typeChange.getInt(value);
                break;
            case 6://visibale row
                object.m_layout.m_visibleCount = typeChange.getInt(value);
                break;
            case 7://height
                object.m_layout.m_cellHeight = typeChange.getInt(value);
                break;
            case 8://entrycount(mem row)
                object.m_layout.m_entryCount = typeChange.getInt(value);
                break;
            case 9://colcunt
                object.m_layout.m_colCount = typeChange.getInt(value);
                break;
            case 10://PaintColor
                object.m_layout.m_paintColor = typeChange.getLong(value);
                break;
            case 12://head PaintColor
                object.m_layout.m_hPaintColor = typeChange.getLong(value);
                break;
            case 13://sel PaintColor
                object.m_layout.m_sPaintColor = typeChange.getLong(value);
                break;
            case 14://IsEdit
                object.m_layout.m_isEdit = typeChange.getInt(value);
                break;
            case 15://font name
                object.m_layout.m_fontName = (String) value;
                break;
            case 17://font style
                object.m_layout.m_fontStyle = typeChange
                        .getInt(value);
                break;
            case 19://property
                object.m_layout.m_properties = typeChange.getLong(value);
                break;
            case 20://sub_Attrubute
                object.m_layout.m_subAttribute = typeChange.getLong(value);

                break;
            case 21://taborder
                object.m_tabOrder = typeChange.getInt(value);
                break;
            case 25://fixedrow
                object.m_layout.m_fixedRow = typeChange.getInt(value);
                break;
            case 26://fixedcolumn
                object.m_layout.m_fixedColumn = typeChange.getInt(value);
                break;
            case 27:
                object.m_layout.m_headHeight = typeChange.getInt(value);
                break;
            case 28:
                object.m_layout.m_selIndex = typeChange.getInt(value);
                break;
            case 29:
                object.m_layout.m_textColor = typeChange.getLong(value);
                break;
            case 30:
                object.m_layout.m_sTextColor = typeChange.getLong(value);
                break;
            case 31://fontsize
                object.m_layout.m_fontSize = typeChange.getInt(value);
                break;
            case 32://alpha
                object.m_layout.m_alpha = typeChange.getInt(value);
                break;
            case 33: //배경이미지
                object.m_layout.m_backImage = (String) value;
                break;
            case 34://selection style
                object.m_layout.m_selectionStyle = typeChange.getInt(value);
                break;
            case 35://option type
                object.m_layout.m_optionType = typeChange.getInt(value);
                break;
            case 36://option image
                object.m_layout.m_optionImage = (String) value;

                break;
            case 37://기본색상
                object.m_layout.m_bPaintColor = typeChange.getLong(value);
                break;
            case 38://margin
                object.m_layout.m_Margin = (String) value;
                break;
            case 39:
                object.m_layout.m_blinkStyle = typeChange.getInt(value);
                break;
            default:
                break;
        }
    }

    /**
     * Reads an image view by position. Position 6 and anything past 14 are not read.
     */
    public void addaxImageViewProperties(fmProperties.foProperties obprop, String name, int index) {
        switch (index) {
            case 0: // type
                obprop.m_className = (String) name;
                obprop.m_classType = 4;
                obprop.m_layout.m_rect = new Rect();
                break;
            case 1:
                obprop.m_name = (String) name;
                obprop.m_layout.m_name = (String) name;
                break;
            case 2:
                obprop.m_layout.m_rect.left = typeChange.getInt(name);
                break;
            case 3:
                obprop.m_layout.m_rect.top = typeChange.getInt(name);
                break;
            case 4:
                obprop.m_layout.m_rect.right = typeChange.getInt(name);
                break;
            case 5:
                obprop.m_layout.m_rect.bottom = typeChange.getInt(name);
                break;
            case 7://back image
                obprop.m_layout.m_backImage = (String) name;
                break;
            case 8://음성
                obprop.m_voiceover = (String) name;
                break;
            case 9://property
                obprop.m_layout.m_properties = typeChange.getLong(name);
                break;
            case 10://image align
                obprop.m_layout.m_imageAlign = typeChange
                        .getInt(name);
                break;
            case 11://paint color
                obprop.m_layout.m_paintColor = typeChange.getLong(name);
                break;
            case 12://border
                obprop.m_layout.m_border = typeChange.getInt(name);
                break;
            case 13://hcolor
                obprop.m_layout.m_hPaintColor = typeChange.getLong(name);
                break;
            case 14://alpha
                obprop.m_layout.m_alpha = typeChange.getInt(name);
                break;
            default:
                break;
        }
    }

    /**
     * Reads a label by position. Position 13, between font name and font style, is skipped.
     */
    public void addaxLabelProperties(fmProperties.foProperties obprop, String name, int index) {
        switch (index) {
            case 0: // type
                obprop.m_className = (String) name;
                obprop.m_classType = 3;
                obprop.m_layout.m_rect = new Rect();
                break;
            case 1:
                obprop.m_name = (String) name;
                obprop.m_layout.m_name = (String) name;
                break;
            case 2:
                obprop.m_layout.m_rect.left = typeChange.getInt(name);
                break;
            case 3:
                obprop.m_layout.m_rect.top = typeChange.getInt(name);
                break;
            case 4:
                obprop.m_layout.m_rect.right = typeChange.getInt(name);
                break;
            case 5:
                obprop.m_layout.m_rect.bottom = typeChange.getInt(name);
                break;
            case 6://text
                obprop.m_layout.m_data = (String) name;
                break;
            case 7://property
                obprop.m_layout.m_properties = typeChange.getLong(name);
                break;
            case 8://image align
                obprop.m_layout.m_imageAlign = typeChange
                        .getInt(name);
                break;
            case 9://배경이미지
                obprop.m_layout.m_backImage = (String) name;
                break;
            case 10://음성
                obprop.m_voiceover = (String) name;
                break;
            case 11://dataalign
                obprop.m_layout.m_dataAlignment = typeChange
                        .getInt(name);
                break;
            case 12://fontname
                obprop.m_layout.m_fontName = name;
                break;
            case 14://fontstyle
                obprop.m_layout.m_fontStyle = typeChange
                        .getInt(name);
                break;
            case 15://attribute
                obprop.m_layout.m_attribute = typeChange.getLong(name);
                break;
            case 16://paint color
                obprop.m_layout.m_paintColor = typeChange.getLong(name);
                break;
            case 17://text color
                obprop.m_layout.m_textColor = typeChange.getLong(name);
                break;
            case 18://보더
                obprop.m_layout.m_border = typeChange
                        .getInt(name);
                break;
            case 19://hcoclor
                obprop.m_layout.m_hPaintColor = typeChange.getLong(name);
                break;
            case 20://fontsize
                obprop.m_layout.m_fontSize = typeChange
                        .getInt(name);
                break;
            case 21://alpha
                obprop.m_layout.m_alpha = typeChange.getInt(name);
                break;
            case 22://margin
                obprop.m_layout.m_Margin = (String) name;
                break;
            default:
                break;
        }
    }

    /**
     * Reads a generic object with id 101. Despite its name, the m_className parameter carries the
     * text of whichever field position i names, not only the class name.
     */
    public void addaxObjectProperties(fmProperties.foProperties properties, String m_className, int i) {
        switch (i) {
            case 0:
                properties.m_className = m_className;
                properties.m_classType = 101;
                properties.m_layout.m_rect = new Rect();
                break;
            case 1:
                properties.m_name = m_className;
                properties.m_layout.m_name = m_className;
                break;
            case 2:
                properties.m_layout.m_rect.left = typeChange.getInt(m_className);
                break;
            case 3:
                properties.m_layout.m_rect.top = typeChange.getInt(m_className);
                break;
            case 4:
                properties.m_layout.m_rect.right = typeChange.getInt(m_className);
                break;
            case 5:
                properties.m_layout.m_rect.bottom = typeChange.getInt(m_className);
                break;
            case 6:
                properties.m_layout.m_data = m_className;
                break;
            case 7:
                properties.m_layout.m_properties = typeChange.getLong(m_className);
                break;
            case 8:
                properties.m_layout.m_attribute = typeChange.getLong(m_className);
                break;
            case 9:
                properties.m_layout.m_subAttribute = typeChange.getLong(m_className);
                break;
            case 10:
                properties.m_tabOrder = typeChange.getInt(m_className);
                break;
            default:
                break;
        }
    }

    /**
     * Reads an output field. Position 0 starts the base paint colour from the form's flash colour,
     * and position 34 replaces it. Positions 6, 19 and 26 to 28 are skipped.
     */
    public void addaxOutputProperties(fmProperties.foProperties obprop, String name, int index) {
        switch (index) {
            case 0: // type
                obprop.m_className = (String) name;
                obprop.m_classType = 2;
                obprop.m_layout.m_rect = new Rect();
                obprop.m_layout.m_bPaintColor = currentForm.m_flashColor;
                break;
            case 1:
                obprop.m_name = (String) name;
                obprop.m_layout.m_name = (String) name;
                break;
            case 2:
                obprop.m_layout.m_rect.left = typeChange.getInt(name);
                break;
            case 3:
                obprop.m_layout.m_rect.top = typeChange.getInt(name);
                break;
            case 4:
                obprop.m_layout.m_rect.right = typeChange.getInt(name);
                break;
            case 5:
                obprop.m_layout.m_rect.bottom = typeChange.getInt(name);
                break;
            case 7://kind
                obprop.m_layout.m_kind = typeChange.getInt(name);
                break;
            case 8://digit
                obprop.m_layout.m_digit = typeChange.getInt(name);
                break;
            case 9://property
                obprop.m_layout.m_properties = typeChange.getLong(name);
                break;
            case 10://data
                obprop.m_layout.m_data = (String) name;
                break;
            case 11:// align
                obprop.m_layout.m_dataAlignment = typeChange
                        .getInt(name);
                break;
            case 12:// border
                obprop.m_layout.m_border = typeChange
                        .getInt(name);
                break;
            case 13:// hcol
                obprop.m_layout.m_hPaintColor = typeChange
                        .getLong(name);
                break;
            case 14:// domino
                obprop.m_layout.m_domino = (String) name;

                break;
            case 15:// edit format
                obprop.m_layout.m_editFormat = (String) name;
                break;
            case 16:// up color
                // The up and down colours also seed the limit colours. Positions 36 and 37 replace
                // those seeds when present.
                obprop.m_layout.m_upColor = typeChange.getLong(name);
                obprop.m_layout.m_upLimitColor = obprop.m_layout.m_upColor;
                break;
            case 17:// down color
                obprop.m_layout.m_downColor = typeChange.getLong(name);
                obprop.m_layout.m_downLimitColor = obprop.m_layout.m_downColor;
                break;
            case 18://font name
                obprop.m_layout.m_fontName = (String) name;
                break;
            case 20://fontstyle
                obprop.m_layout.m_fontStyle = typeChange
                        .getInt(name);
                break;
            case 21://attribute
                obprop.m_layout.m_attribute = typeChange.getLong(name);
                break;
            case 22://sub attribute
                obprop.m_layout.m_subAttribute = typeChange.getLong(name);
                break;
            case 23://paint color
                obprop.m_layout.m_paintColor = typeChange.getLong(name);
                break;
            case 24://text color
                obprop.m_layout.m_textColor = typeChange.getLong(name);
                break;
            case 25://taborder
                obprop.m_tabOrder = typeChange.getInt(name);
                break;
            case 29://rts
                // A blank field leaves m_rts as it was.
                if (((String) name).trim().length() > 0)
                    obprop.m_layout.m_rts = typeChange.getInt(name);
                break;
            case 30:
                obprop.m_layout.m_backImage = (String) name;
                break;
            case 31://fontsize
                obprop.m_layout.m_fontSize = typeChange
                        .getInt(name);
                break;
            case 32://alpha
                obprop.m_layout.m_alpha = typeChange.getInt(name);
                break;
            case 33://margin
                obprop.m_layout.m_Margin = (String) name;
                break;
            case 34://기본색상
                obprop.m_layout.m_bPaintColor = typeChange.getLong(name);
                break;
            case 35://깜박임스타일(기본)
                obprop.m_layout.m_blinkStyle = typeChange
                        .getInt(name);
                break;
            case 36://up limit color
                obprop.m_layout.m_upLimitColor = typeChange.getLong(name);
                break;
            case 37://down limit color
                obprop.m_layout.m_downLimitColor = typeChange.getLong(name);
                break;
            default:
                break;
        }
    }

    /**
     * Reads a radio button by position. Position 12 is skipped.
     */
    public void addaxRadioProperties(fmProperties.foProperties obprop, String name, int index) {
        switch (index) {
            case 0: // type
                obprop.m_className = (String) name;
                obprop.m_classType = 11;
                obprop.m_layout.m_rect = new Rect();
                break;
            case 1:
                obprop.m_name = (String) name;
                obprop.m_layout.m_name = (String) name;
                break;
            case 2:
                obprop.m_layout.m_rect.left = typeChange.getInt(name);
                break;
            case 3:
                obprop.m_layout.m_rect.top = typeChange.getInt(name);
                break;
            case 4:
                obprop.m_layout.m_rect.right = typeChange.getInt(name);
                break;
            case 5:
                obprop.m_layout.m_rect.bottom = typeChange.getInt(name);
                break;
            case 6://data
                obprop.m_layout.m_data = name;
                break;
            case 7://배경이미지
                obprop.m_layout.m_backImage = name;
                break;
            case 8://음성
                obprop.m_voiceover = (String) name;
                break;
            case 9://domino
                obprop.m_layout.m_domino = name;
                break;
            case 10://dataalign
                obprop.m_layout.m_dataAlignment = typeChange
                        .getInt(name);
                break;
            case 11://fontname
                obprop.m_layout.m_fontName = name;
                break;
            case 13://fontstyle
                obprop.m_layout.m_fontStyle = typeChange
                        .getInt(name);
                break;
            case 14://length
                // Only a value read as 1 sets the length; any other value leaves it unchanged.
                if (typeChange.getInt(name) == 1)
                    obprop.m_layout.m_length = 1;
                break;
            case 15://property
                obprop.m_layout.m_properties = typeChange.getLong(name);
                break;
            case 16://image alignment
                obprop.m_layout.m_imageAlign = typeChange
                        .getInt(name);
                break;
            case 17://property1
                obprop.m_layout.m_attribute = typeChange.getLong(name);
                break;
            case 18://paint color
                obprop.m_layout.m_paintColor = typeChange.getLong(name);
                break;
            case 19://text color
                // The text colour also seeds m_hTextColor, which position 25 can replace later in
                // the record.
                obprop.m_layout.m_textColor = typeChange.getLong(name);
                obprop.m_layout.m_hTextColor = obprop.m_layout.m_textColor;
                break;
            case 20://taborder
                obprop.m_tabOrder = typeChange.getInt(name);
                break;
            case 21://fontsize
                obprop.m_layout.m_fontSize = typeChange
                        .getInt(name);
                break;
            case 22://alpha
                obprop.m_layout.m_alpha = typeChange.getInt(name);
                break;
            case 23://option image
                obprop.m_layout.m_optionImage = (String) name;
                break;
            case 24://margin

                obprop.m_layout.m_Margin = (String) name;
                break;
            case 25:
                obprop.m_layout.m_hTextColor = typeChange.getLong(name);
                break;
            default:
                break;
        }
    }

    /**
     * Reads a tab control by position. Position 11 is skipped. Position 23 stores a sub form name
     * on the object itself rather than on its layout.
     */
    public void addaxTabProperties(fmProperties.foProperties obprop, String name, int index) {
        switch (index) {
            case 0: // type
                obprop.m_className = (String) name;
                obprop.m_classType = 7;
                obprop.m_layout.m_rect = new Rect();
                break;
            case 1:
                obprop.m_name = (String) name;
                obprop.m_layout.m_name = (String) name;
                break;
            case 2:
                obprop.m_layout.m_rect.left = typeChange.getInt(name);
                break;
            case 3:
                obprop.m_layout.m_rect.top = typeChange.getInt(name);
                break;
            case 4:
                obprop.m_layout.m_rect.right = typeChange.getInt(name);
                break;
            case 5:
                obprop.m_layout.m_rect.bottom = typeChange.getInt(name);
                break;
            case 6://sel index
                obprop.m_layout.m_selIndex = typeChange.getInt(name);
                break;
            case 7://entrycount
                obprop.m_layout.m_entryCount = typeChange.getInt(name);
                break;
            case 8://visible count
                obprop.m_layout.m_visibleCount = typeChange.getInt(name);
                break;
            case 9://attribute
                obprop.m_layout.m_attribute = typeChange.getLong(name);
                break;
            case 10:// font name
                obprop.m_layout.m_fontName = (String) name;
                break;
            case 12:// font style
                obprop.m_layout.m_fontStyle = typeChange.getInt(name);
                break;
            case 13:// paint color
                obprop.m_layout.m_paintColor = typeChange.getLong(name);
                break;
            case 14:// text color
                obprop.m_layout.m_textColor = typeChange.getLong(name);
                break;
            case 15:// property
                obprop.m_layout.m_properties = typeChange.getLong(name);
                break;
            case 16://alignment
                obprop.m_layout.m_imageAlign = typeChange
                        .getInt(name);
                break;
            case 17://backimage
                obprop.m_layout.m_backImage = (String) name;
                break;
            case 18://선택한 페인트 컬러
                obprop.m_layout.m_sPaintColor = typeChange.getLong(name);

                break;
            case 19://sel text color
                obprop.m_layout.m_sTextColor = typeChange.getLong(name);
                break;
            case 20://헤더
                obprop.m_layout.m_head = (String) name;
                break;
            case 21://data
                obprop.m_layout.m_data = (String) name;
                break;
            case 22://colcount
                obprop.m_layout.m_colCount = typeChange.getInt(name);
                break;
            case 23:
                obprop.m_subFormName = (String) name;
                break;
            case 24://fontsize
                obprop.m_layout.m_fontSize = typeChange
                        .getInt(name);
                break;
            case 25://alpha
                obprop.m_layout.m_alpha = typeChange.getInt(name);
                break;
            case 26://optionImage
                obprop.m_layout.m_optionImage = (String) name;
                break;
            case 27://mArgin
                obprop.m_layout.m_Margin = (String) name;
                break;
            case 28://itemImage
                obprop.m_layout.m_itemImage = (String) name;
                break;
            case 29://head align
                obprop.m_layout.m_headAlignment = typeChange
                        .getInt(name);
                break;
            default:
                break;
        }
    }

    /**
     * Reads one table column. From head text to down colour its positions are one lower than in
     * addaxGridItem: head text is 3 here and 4 there. Position 10 is skipped.
     */
    public void addaxTableItem(fmProperties.foLayoutProperties colLayout, String value, int index) {
        switch (index) {
            case 0://column name
                colLayout.m_name = (String) value;
                colLayout.m_rect = new Rect();
                break;
            case 1://text length
                colLayout.m_length = typeChange.getInt(value);
                break;
            case 2://column width
                colLayout.m_rect.right = typeChange.getInt(value);
                break;
            case 3://head text
                colLayout.m_head = (String) value;
                break;
            case 4://head aligen
                colLayout.m_headAlignment = typeChange
                        .getInt(value);
                break;
            case 5://data align
                colLayout.m_dataAlignment = typeChange
                        .getInt(value);
                break;
            case 6://head paint color
                colLayout.m_hPaintColor = typeChange.getLong(value);
                break;
            case 7://head text color
                colLayout.m_hTextColor = typeChange.getLong(value);
                break;
            case 8://digit
                colLayout.m_digit = typeChange.getInt(value);
                break;
            case 9://kind
                colLayout.m_kind = typeChange.getInt(value);
                break;
            case 11://attribute
                colLayout.m_attribute = typeChange.getLong(value);
                break;
            case 12://sub attribute
                colLayout.m_subAttribute = typeChange.getLong(value);
                break;
            case 13://paint color
                colLayout.m_paintColor = typeChange.getLong(value);
                break;
            case 14://text color
                colLayout.m_textColor = typeChange.getLong(value);
                break;
            case 15://domino
                colLayout.m_domino = (String) value;
                break;
            case 16://properties
                colLayout.m_properties = typeChange
                        .getLong(value);
                break;
            case 17://disp format
                colLayout.m_editFormat = (String) value;
                break;
            case 18://up color
                colLayout.m_upColor = typeChange.getLong(value);
                colLayout.m_upLimitColor = colLayout.m_upColor;
                break;
            case 19://down color
                colLayout.m_downColor = typeChange.getLong(value);
                colLayout.m_downLimitColor = colLayout.m_downColor;
                break;
            case 20:
                // A blank field leaves m_rts as it was.
                if (((String) value).trim().length() > 0)
                    colLayout.m_rts = typeChange.getInt(value);
                break;
            case 21://up limit color
                colLayout.m_upLimitColor = typeChange.getLong(value);
                break;
            case 22://down limit color
                colLayout.m_downLimitColor = typeChange.getLong(value);
                break;
            default:
                break;
        }
    }

    /**
     * Reads a table's own fields. The base paint colour starts from the form's flash colour and is
     * replaced by position 22. Positions 11 and 15 to 18 are skipped.
     */
    public void addaxTableProperties(fmProperties.foProperties object, String value, int index) {
        switch (index) {
            case 0:
                object.m_className = (String) value;
                object.m_classType = 6;
                object.m_layout.m_rect = new Rect();
                object.m_layout.m_bPaintColor = currentForm.m_flashColor;
                break;
            case 1:
                object.m_name = (String) value;
                object.m_layout.m_name = (String) value;
                break;
            case 2:
                object.m_layout.m_rect.left = typeChange.getInt(value);
                break;
            case 3:
                object.m_layout.m_rect.top = typeChange.getInt(value);
                break;
            case 4:
                object.m_layout.m_rect.right = typeChange.getInt(value);
                break;
            case 5:
                object.m_layout.m_rect.bottom = typeChange.getInt(value);
                break;
            case 6:
                object.m_layout.m_entryCount = typeChange.getInt(value);
                break;
            case 7:
                object.m_layout.m_colCount = typeChange.getInt(value);
                break;
            case 8:
                object.m_layout.m_hPaintColor = typeChange.getLong(value);
                break;
            case 9:
                object.m_layout.m_cellHeight = typeChange.getInt(value);
                break;
            case 10:// font name
                object.m_layout.m_fontName = (String) value;
                break;
            case 12:// font style
                object.m_layout.m_fontStyle = typeChange
                        .getInt(value);
                break;
            case 13://property
                object.m_layout.m_properties = typeChange.getLong(value);
                break;
            case 14://sub_Attrubute
                object.m_layout.m_subAttribute = typeChange.getLong(value);

                break;
            case 19:// font size
                object.m_layout.m_fontSize = typeChange.getInt(value);
                break;
            case 20://alpha
                object.m_layout.m_alpha = typeChange.getInt(value);
                break;
            case 21://margin
                object.m_layout.m_Margin = (String) value;
                break;
            case 22://기본색상
                object.m_layout.m_bPaintColor = typeChange.getLong(value);
                break;
            case 23://blink style
                object.m_layout.m_blinkStyle = typeChange
                        .getInt(value);
                break;
            default:
                break;
        }
    }

    /**
     * Reads a web view. Only type, name, bounds, data at 7, property, attribute and alpha at 13
     * are kept.
     */
    public void addaxWebViewProperties(fmProperties.foProperties object, String value, int index) {
        switch (index) {
            case 0:
                object.m_className = (String) value;
                object.m_classType = 9;
                object.m_layout.m_rect = new Rect();
                break;
            case 1:
                object.m_name = (String) value;
                object.m_layout.m_name = (String) value;
                break;
            case 2:
                object.m_layout.m_rect.left = typeChange.getInt(value);
                break;
            case 3:
                object.m_layout.m_rect.top = typeChange.getInt(value);
                break;
            case 4:
                object.m_layout.m_rect.right = typeChange.getInt(value);
                break;
            case 5:
                object.m_layout.m_rect.bottom = typeChange.getInt(value);
                break;
            case 7://data
                object.m_layout.m_data = value;
                break;
            case 8://property
                object.m_layout.m_properties = typeChange.getLong(value);
                break;
            case 9://attribute
                object.m_layout.m_attribute = typeChange.getLong(value);
                break;
            case 13:
                object.m_layout.m_alpha = typeChange.getInt(value);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the parser by the first six bytes read as UTF-8: the text axForm goes to parseForm,
     * and anything else goes to parseFormEx, which applies the same separator and state rules. The
     * buffer needs at least six bytes, or the String constructor throws.
     */
    public void check_version(byte[] btr) throws UnsupportedEncodingException, IllegalAccessException, InvocationTargetException {

        // The signature is not skipped. The parse starts at byte 0, so the signature is also the
        // first field of the header record and selects the form section.
        String title = new String(btr, 0, 6, "UTF-8");

        if (!FORM_SIGNATURE.equals(title)) {
            parseFormEx(btr);
            return;
        }

        parseForm(btr);
    }

    /**
     * @param btr
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws UnsupportedEncodingException
     */
    public void parseForm(byte[] btr) throws UnsupportedEncodingException, IllegalAccessException, InvocationTargetException {

        // Worked header record, with FF, SO and BS for the separators: axForm FF main FF 480 FF
        // 320 SO E FF body BS. axForm selects the form section and becomes position 0. Then main,
        // 480 and 320 fill positions 1 to 3, and SO switches to events. E is read as an event
        // name, and body, ended by BS, becomes the script for E.
        int len = btr.length;
        fmProperties.trMap trInfo = null;
        fmProperties.foProperties obProperty = null;
        fmProperties.foLayoutProperties obItem = null;
        ArrayList<fmProperties.formLayout> layoutList = null;
        // event name
        String name = null;
        String layoutId = null;
        String trCode = null;
        // script state
        int scriptState = 0;
        // tr in(0) / out(1)
        int trType = 0;
        int gindex = 0;
        int start = 0;
        // form properties
        int formState = 0;
        int headerRead = 0;
        int layoutState = 0;


        for (int i = 0; i < len; i++) {

            // delimeter
            if ((btr[i] == SEP_BACKSPACE || btr[i] == SEP_FORM_FEED || btr[i] == SEP_SHIFT_OUT || btr[i] == SEP_DEL)) {

                String so = new String(btr, start, i - start, "UTF-8");

                start = i + 1;

                switch (btr[i]) {
                    case SEP_BACKSPACE:

                        if (formState == PARSE_STATE_1) {
                            if (layoutState == 0) {
                                addFormProperties(so, gindex);
                            } else if (layoutState == 1 && scriptState == 1) {
                                addFormScript(name, so);
                            }
                        } else if (formState == PARSE_STATE_2) {
                            if (layoutState == 1) {
                                addObjectProperties(obProperty, so, gindex);
                            } else if (layoutState == 3) {
                                addObjectItemProperties(obProperty, obItem, so, gindex);
                                obProperty.m_layout.m_item.add(obItem);
                            } else if (layoutState == 4 && scriptState == 1) {
                                addObjectScript(obProperty, name, so);
                            }
                            // An object record that ends before any DEL or SO still lands here,
                            // with only its plain properties filled.
                            this.currentForm.m_object.add(obProperty);
                        } else if (formState == PARSE_STATE_3) {
                            if (trCode != null && trCode.length() != 0) {
                                addTrInfo(trInfo, so, trType);
                                if (null == this.currentForm.m_trInfo) {
                                    this.currentForm.m_trInfo = new HashMap<String, fmProperties.trMap>();
                                }
                                this.currentForm.m_trInfo.put(trCode, trInfo);
                            }
                        } else if (formState == PARSE_STATE_4) {
                            if (so.length() != 0) {
                                this.currentForm.m_rtsSymbol.add(so);
                            }
                        } else if (formState == PARSE_STATE_5) {
                            if (layoutId.length() != 0 && layoutList != null) {
                                fmProperties.formLayout objLayout = parseLayout(so);
                                if (objLayout != null) {
                                    layoutList.add(objLayout);
                                }
                                this.currentForm.m_formLayout.put(layoutId, layoutList);
                            }
                        }

                        scriptState = 0;
                        gindex = 0;
                        layoutState = 0;
                        headerRead = 0;
                        break;

                    case SEP_FORM_FEED:

                        if (headerRead == 0) {
                            try {
                                switch (fmProperties.formReserv.valueOf(so)) {
                                    case axForm:
                                        formState = PARSE_STATE_1;
                                        break;
                                    case TRINFO:
                                        formState = PARSE_STATE_3;
                                        break;
                                    case RTSINFO:
                                        formState = PARSE_STATE_4;
                                        break;
                                    case LAYOUT:
                                        formState = PARSE_STATE_5;
                                        break;
                                    default:
                                        break;
                                }
                            } catch (IllegalArgumentException | NullPointerException e) {
                                formState = PARSE_STATE_2;
                            }
                            headerRead = 1;
                        }

                        switch (formState) {
                            case PARSE_STATE_1: // form
                                if (layoutState == 0) {
                                    addFormProperties(so, gindex);
                                    gindex++;
                                } else if (layoutState == 1) {
                                    scriptState++;
                                    name = so;
                                }
                                break;

                            // Example object record: T FF n FF 1 FF 2 DEL c1 FF 60 DEL c2 FF 40 SO
                            // E FF body BS. T, not a formReserv name, is position 0 and n is
                            // position 1. DEL stores 2 at position 3 and opens items. c1 and 60
                            // make the first item and c2 and 40 the second, which SO closes. E and
                            // body become an event, and BS adds the object to the form.
                            case PARSE_STATE_2: // object
                                if (layoutState == 0) {
                                    obProperty = new fmProperties.foProperties();
                                    obProperty.m_layout = new fmProperties.foLayoutProperties();
                                    layoutState++;
                                    addObjectProperties(obProperty, so, gindex);
                                    gindex++;
                                } else if (layoutState == 1) {
                                    addObjectProperties(obProperty, so, gindex);
                                    gindex++;
                                } else if (layoutState == 2 || layoutState == 3) { // item..
                                    if (layoutState == 2) {
                                        if (null == obProperty.m_layout.m_item) {
                                            obProperty.m_layout.m_item = new ArrayList<fmProperties.foLayoutProperties>();
                                        }
                                        obItem = new fmProperties.foLayoutProperties();
                                        layoutState++;
                                    }
                                    addObjectItemProperties(obProperty, obItem, so, gindex);
                                    gindex++;
                                } else if (layoutState == 4) { // script
                                    scriptState++;
                                    name = so;
                                }
                                break;

                            // Example: TRINFO FF code FF a=x SO b=y FF c=z BS. The header starts
                            // new maps and code becomes trCode. a=x maps x to a in the in map. SO
                            // switches direction, so b=y and c=z go to the out map. BS stores the
                            // whole mapping under code.
                            case PARSE_STATE_3: // tr
                                if (gindex == 0) {
                                    trInfo = new fmProperties.trMap();
                                    trInfo.m_inmap = new HashMap<String, String>();
                                    trInfo.m_outmap = new HashMap<String, String>();
                                    trType = 0;
                                } else if (gindex == 1) {
                                    trCode = so;
                                } else if (trCode != null && trCode.length() != 0) {
                                    addTrInfo(trInfo, so, trType);
                                }
                                gindex++;
                                break;

                            // Example: RTSINFO FF S BS adds S to m_rtsSymbol. A record RTSINFO FF
                            // A FF B BS keeps only B.
                            case PARSE_STATE_4: // rts
                                if (gindex == 0 && null == this.currentForm.m_rtsSymbol) {
                                    this.currentForm.m_rtsSymbol = new ArrayList<String>();
                                }
                                break;

                            // Example: LAYOUT FF id FF box,0,0,10,10,1 BS stores a one-entry list
                            // under id. More entries can precede the last one as form-feed fields.
                            case PARSE_STATE_5: // layout
                                if (gindex == 0) {
                                    layoutList = new ArrayList<fmProperties.formLayout>();
                                } else if (gindex == 1) {
                                    layoutId = so;
                                } else {
                                    fmProperties.formLayout objLayout = parseLayout(so);
                                    if (objLayout != null) {
                                        layoutList.add(objLayout);
                                    }
                                }
                                gindex++;
                                break;

                            default:
                                break;
                        }

                        break;

                    case SEP_SHIFT_OUT:

                        if (formState == PARSE_STATE_1) {
                            if (layoutState == 0) {
                                addFormProperties(so, gindex);
                                gindex++;
                                layoutState++;
                            } else if (layoutState == 1 && scriptState == 1) {
                                addFormScript(name, so);
                            }
                        } else if (formState == PARSE_STATE_2) {
                            if (layoutState == 1) {
                                addObjectProperties(obProperty, so, gindex);
                                gindex++;
                            } else if (layoutState == 3) {
                                addObjectItemProperties(obProperty, obItem, so, gindex);
                                obProperty.m_layout.m_item.add(obItem);
                                gindex = 0;
                            } else if (layoutState == 4 && scriptState == 1) {
                                addObjectScript(obProperty, name, so);
                            }
                            layoutState = 4;
                        } else if (formState == PARSE_STATE_3) {
                            addTrInfo(trInfo, so, trType);
                            trType = 1;
                        }

                        scriptState = 0;
                        break;

                    case SEP_DEL:

                        if (formState == PARSE_STATE_2) {
                            if (layoutState == 1) {
                                addObjectProperties(obProperty, so, gindex);
                                layoutState++;
                                gindex = 0;
                            } else if (layoutState == 3) {
                                addObjectItemProperties(obProperty, obItem, so, gindex);
                                obProperty.m_layout.m_item.add(obItem);
                                gindex = 0;
                                layoutState = 2;
                            }
                        }

                        break;

                    default:
                        break;
                }

            }
        }

    }

    /**
     * Loads a form by name. When AxisEnvironments.mapInMemory is set, the form is served from the
     * static formCache keyed only by inName, so the same name under a different root returns the
     * cached form. A file that cannot be read returns null, and getDeclareMap skips such an
     * include.
     */
    public fmProperties readMap(String inRoot, String inName) throws UnsupportedEncodingException, IllegalAccessException, InvocationTargetException {
        // Cleared first so that the returned value comes only from the cache or from this parse,
        // never from an earlier call on this parser.
        currentForm = null;


        if (AxisEnvironments.mapInMemory)
            currentForm = formCache.get(inName);

        if (null == currentForm) {

            // Files are read from the form folder under inRoot.
            byte btr[] = axFile.readFile(context, inRoot, "form", inName);

            if (null == btr)
                return null;

            // 암호화..
            if (null != this.encrypter) {
                // The decrypted bytes go into a buffer of the same length. Only a positive return
                // from axdecrypt swaps that buffer in; otherwise the bytes are parsed as read.
                byte[] bitem = new byte[btr.length];
                if (encrypter.axdecrypt(btr, btr.length, bitem) > 0) {
                    btr = bitem;
                }
            }

            // mapRoot is set only by the first readMap on this parser. getDeclareMap resolves
            // includes against it during the parse below, so it must be set before check_version
            // runs.
            if (null == this.mapRoot) {
                this.mapRoot = inRoot;
            }

            this.check_version(btr);

            // The freshly parsed form itself goes into the cache, and callers receive clones of
            // it.
            if (AxisEnvironments.mapInMemory)
                formCache.put(inName, currentForm);
        }

        // With caching on, clone() is returned, so the cached instance itself never leaves this
        // method. With caching off, each call returns the form it just parsed.
        if (AxisEnvironments.mapInMemory)
            return (fmProperties) currentForm.clone();
        else
            return currentForm;
    }

    /**
     * form 또는 control item 의 enum 값을 가져온다.
     */

    public enum AnchorPoint {
        apEnd, apDumy, apName, apType, apRect;
    }
}
