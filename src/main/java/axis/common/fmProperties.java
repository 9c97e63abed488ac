/*
 * Defines the in-memory description of a form and its objects: form-wide settings, event-name
 * tables, per-transaction field maps, named layout variants, and a list of per-object property
 * records that each hold their own layout and style data. All the mutable record types
 * (fmProperties, trMap, formLayout, foProperties, foLayoutProperties) implement Cloneable and
 * override clone to deep-copy the collections they own, so a copy can be changed without touching
 * the source. Each also has a free method that nulls references and empties owned lists and maps,
 * recursing into child records. parsInf is a separate helper that reads typed values from a byte
 * buffer at a position chosen by the caller.
 */
package axis.common;

import android.graphics.Rect;

import axis.common.util.axMisc;
import axis.common.util.typeChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Top-level form record; most fields are public and filled by code outside this class, and clone
 * and free walk the same set of owned collections.
 */
public class fmProperties implements Cloneable {

    // Event
    public final static int   MAXEVENT = 40;

    /**
     * Form-level event indices; each one indexes m_stEventMap, so ONSTART (0) picks
     * "_am_onload_am_" and ONREFRESH (11) picks the twelfth and last entry.
     */
    public final static int   ONSTART  = 0;
    public final static int   ONSEND  = 1;
    public final static int   ONRECV  = 2;
    public final static int   ONCLOSE = 3;
    public final static int   ONALERT = 4;
    public final static int   ONTIMER = 5;
    public final static int   ONDEVICE = 6;
    public final static int   ONFLICKING  = 7;
    public final static int   ONDECLARE = 8;
    public final static int   ONINDECLARE = 9;
    public final static int   ONLAYOUT  = 10;
    public final static int   ONREFRESH  = 11;

    /**
     * Order matters: position i must stay in step with the event constant whose value is i, so
     * inserting a name in the middle shifts every later event.
     */
    public static String  m_stEventMap[] = {
        "_am_onload_am_",
        "_am_onsend_am_",
        "_am_onrecv_am_",
        "_am_onclose_am_",
        "_am_onalert_am_",
        "_am_ontimer_am_",
        "_am_ondevice_am_",
        "_am_onflicking_am_",
        "_am_ondeclaration_am_",
        "_am_onindeclaration_am_",
        "_am_onchangelayout_am_",
        "_am_onrefresh_am_",
    };

    /**
     * Object-level event names indexed by foProperties.ONCLICK through ONTAPUP (0 to 6); ONMOVE
     * and ONCANCEL (7 and 8) have no entry here, so indexing this array with them throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String  m_stEventObject[] = {
        "_am_onclick_am_",          // 0
        "_am_onlongtap_am_",        //1
        "_am_onchange_am_",         //2
        "_am_onchar_am_",           //3
        "_am_onscroll_am_",         //4
        "_am_ontapdown_am_",        //5
        "_am_ontapup_am_",          //6
    };

    /**
     * Shared static lookup tables from event name to index, shared by every instance; nothing in
     * this class fills them, so they stay null until other code assigns them.
     */
    public static  HashMap<String, Integer>    m_hmEventMap    = null;
    public static  HashMap<String, Integer>    m_hmEventObject = null;


    // Transaction Kind
    public final static int   TP_NORMAL  = 0;
    /**
     * Transaction kinds are plain values, not bit flags: 0 is normal, and the two scroll kinds are
     * distinct values.
     */
    public final static int   TP_VSCROLL  = 1;
    public final static int   TP_HSCROLL  = 2;

    // AnimationType
    public final static int   AT_NONE       = 0;
    public final static int   AT_SCALE      = 1;
    public final static int   AT_TRANSLATE  = 2;
    /**
     * Text marker string kept beside the animation types; no code in this class reads it.
     */
    public final static String   DECLAREFORM = "#include";

    // Options
    public final static int   OP_LEDGER = 0x1;
    /**
     * Option bits are powers of two meant to be ORed into the long m_options, so one value can
     * carry several options; for example OP_LEDGER | OP_ENC gives 0x41.
     */
    public final static int   OP_PUSH = 0x4;
    public final static int   OP_CR2TB  = 0x20;
    public final static int   OP_ENC    = 0x40;
    public final static int   OP_CERTIFY   = 0x80;

    public final static int   ADJ_FONT  = 0x0;

    /**
     * Pair of string-to-string maps for one transaction, kept per key in m_trInfo; either map may
     * be null.
     */
    public static class trMap implements Cloneable {
        public HashMap<String, String>     m_inmap  = null;
        public HashMap<String, String>     m_outmap = null;

        public trMap()  {
            m_inmap = null;
            m_outmap = null;
        }

        /**
         * super.clone copies the references, so each non-null map is then replaced with a fresh
         * HashMap holding new String copies of every key and value; a null map stays null in the
         * copy. Because every entry goes through new String, a null value in either map throws
         * NullPointerException.
         */
        public Object clone()    {
            trMap tinfo = null;
            try {
                tinfo = (trMap)super.clone();

                // Without this rebuild the copy and the source would share one map, and a put on
                // either would show in both.
                if( m_inmap != null ) {
                    tinfo.m_inmap = new HashMap<String, String>();

                    for( Map.Entry<String, String> it : m_inmap.entrySet() ) {
                        tinfo.m_inmap.put(new String(it.getKey()), new String(it.getValue()));
                    }
                }

                if( m_outmap != null ) {
                    tinfo.m_outmap = new HashMap<String, String>();
                    for( Map.Entry<String, String> it : m_outmap.entrySet() ) {
                        tinfo.m_outmap.put(new String(it.getKey()), new String(it.getValue()));
                    }
                }
            }
            catch( CloneNotSupportedException e )   {
                e.printStackTrace();
            }

            return tinfo;
        }

        /**
         * Leaves both maps null afterwards, so callers must check for null before using this trMap
         * again.
         */
        public void    free() {
            if( m_inmap != null )   {
                for( Map.Entry<String, String> it : m_inmap.entrySet() ) {
                    String    value = it.getKey();
                    value = it.getValue();
                    value = null;
                }
                // Clearing before dropping the reference also empties the map for any other holder
                // of that same map object.
                m_inmap.clear();
            }
            m_inmap = null;

            if( m_outmap != null ) {
                for( Map.Entry<String, String> it : m_outmap.entrySet() ) {
                    String  value = it.getKey();
                    value = it.getValue();
                    value = null;
                }
                m_outmap.clear();
            }
            m_outmap = null;
        }
    }

    /**
     * Fixed set of names; each constant's ordinal follows declaration order, starting with axForm
     * at 0.
     */
    public enum formReserv {
        axForm, TRINFO, RTSINFO, LAYOUT, FLEX
    }

    public int      m_ver        = 0;
    public String   m_className  = null;
    /**
     * Plain reference field; clone does not copy this Rect, so a cloned form shares it with its
     * source.
     */
    public Rect     m_rect       = null;
    public String   m_formName   = null;
    public int      m_formKind   = 0;           // Main, SIP
    public int      m_formMethod = 0;           // POST, GET
    public String   m_trCode     = null;
    public int      m_background = 0;
    public String   m_backImage  = null;
    public long     m_paintColor = 0;
    public String   m_fontName   = null;
    public int      m_fontSize   = 0;
    public int      m_repeatTime = 0;
    public long     m_flashColor = 0;

    public int      m_fontStyle  = 0;           // Font 속성
    public String   m_description = null;
    public String   m_customClass = null;
    public String   m_voiceOver = null;
    public ArrayList<String>     m_rtsSymbol  = null;
    /**
     * Holds the OP_ bit flags; m_encryption and m_certify are separate booleans that no code here
     * keeps in step with these bits.
     */
    public long     m_options    = 0;           // Ledger
    public boolean  m_encryption = false;       // Encryption
    public boolean  m_certify    = false;       // Certify

    public String   m_script     = null;
    public String   m_caption    = null;

    /**
     * Child object records in list order; clone deep-copies each one and free frees each one.
     */
    public ArrayList<foProperties>   m_object     = null;

    /**
     * Array of event names; clone copies the array and each string, and free nulls each slot
     * before dropping the array.
     */
    public String[] m_nameEvents = null;        // ID ~ Transaction ID Name - pxml
    public int      m_alpha      = 100;         // Transparent
    public int      m_leftOffset = 0, m_topOffset = 0;
    public boolean  m_flexible   = true;
    
    public boolean  m_mapflex    = true;
    
    public String   m_formController = null;
    
    /**
     * Transaction name to its trMap; clone calls clone on each value, so a null value here throws
     * NullPointerException during cloning.
     */
    public HashMap<String, trMap>      m_trInfo    = null;
    /**
     * Layout variants by name, each a list of formLayout; m_flex below is a separate list cloned
     * and freed the same way.
     */
    public HashMap<String, ArrayList<formLayout>> m_formLayout = null;
    public ArrayList<formLayout>       m_flex      = null;
	
    /**
     * Starts from a shallow super.clone, so every field is first shared with the source, then
     * replaces only m_formLayout, m_flex, m_nameEvents, m_object, m_rtsSymbol and m_trInfo with
     * deep copies. Other references, such as m_rect and the plain strings, stay shared, which is
     * harmless for immutable Strings but not for the mutable Rect.
     */
    public Object clone()   {
        fmProperties fmProps = null;
        try {
            // Cloneable is implemented, so this call does not throw here; if it did, the catch
            // prints the trace and the method returns null.
            fmProps = (fmProperties)super.clone();

            /* Layout */
            if( m_formLayout != null ) {
                // Keys are copied with new String and every formLayout in each list is cloned, so
                // a layout in the copy can be resized without moving the source layout.
                fmProps.m_formLayout = new HashMap<String, ArrayList<formLayout>>();

                for(Map.Entry<String, ArrayList<formLayout>> it : m_formLayout.entrySet()) {
                    ArrayList<formLayout>   alLayout = new ArrayList<formLayout>();
                    for( formLayout fo : it.getValue() ) {
                        alLayout.add((formLayout)fo.clone());
                    }

                    fmProps.m_formLayout.put(new String(it.getKey()), alLayout);
                }
            }

            if( m_flex != null ) {
                fmProps.m_flex = new ArrayList<formLayout>();

                for( formLayout it : m_flex )   {
                    fmProps.m_flex.add((formLayout)it.clone());
                }
            }

            if( m_nameEvents != null )  {
                // Array clone alone gives a new array that holds the same String objects; the loop
                // then puts a new String in each non-null slot and leaves null slots null.
                fmProps.m_nameEvents = m_nameEvents.clone();

                for( int i = 0; i < m_nameEvents.length; i++ )   {
                    if( m_nameEvents[i] != null )
                        fmProps.m_nameEvents[i] = new String(m_nameEvents[i]);
                }
            }

            /* foField */
            if( m_object != null ) {
                // Each child is deep-copied through foProperties.clone, which in turn clones its
                // own layout record.
                fmProps.m_object = new ArrayList<foProperties>();
                for( foProperties fo : m_object ) {
                    fmProps.m_object.add((foProperties)fo.clone());
                }
            }

            /* rtsSymbol */
            if( m_rtsSymbol != null )   {
                fmProps.m_rtsSymbol = new ArrayList<String>();
                for( String rts : m_rtsSymbol ) {
                    fmProps.m_rtsSymbol.add(new String(rts));
                }
            }

            // Rebuilt last; an entry with a null trMap value stops the clone here with a
            // NullPointerException, which the catch does not handle.
            if( m_trInfo != null )  {
                fmProps.m_trInfo = new HashMap<String, trMap>();
                for( Map.Entry<String, trMap> it : m_trInfo.entrySet() ) {
                    fmProps.m_trInfo.put(new String(it.getKey()), (trMap)it.getValue().clone());
                }
            }
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Null only when super.clone failed, since the catch leaves fmProps unset.
        return fmProps;
    }

    /**
     * Nulls the simple references, then frees and empties each owned collection; the collection
     * fields themselves are left non-null but empty, except m_nameEvents, which becomes null.
     * Calling free twice is harmless because every step either nulls a reference or loops over an
     * empty or null container.
     */
    public void free()    {
        m_className = null;
        m_rect = null;
        m_formName = null;
        m_script = null;
        m_trCode = null;
        m_backImage = null;
        m_fontName = null;
        if( m_description != null ) m_description = null;
        if( m_customClass != null ) m_customClass = null;
        if( m_voiceOver != null ) m_voiceOver = null;
        m_script = null;
        m_caption = null;

        if( m_nameEvents != null ) {
            for( int i = 0; i < m_nameEvents.length; ++i )  {
                m_nameEvents[i] = null;
            }
        }
        // Set to null outright, unlike the lists and maps below, which keep their empty container.
        m_nameEvents = null;

        // Each trMap is freed first, which nulls its inner maps, and only then is the outer map
        // emptied.
        if( m_trInfo != null )  {
            for( Map.Entry<String, trMap> it : m_trInfo.entrySet() ) {
                String    key = it.getKey();
                it.getValue().free();
            }
            // m_trInfo is emptied but kept, so later code can add entries without creating a new
            // map.
            m_trInfo.clear();
        }

        if( m_formLayout != null ) {
            for( Map.Entry<String, ArrayList<formLayout>> it : m_formLayout.entrySet() ) {
                String key = it.getKey();
                ArrayList<formLayout>   alLayout = it.getValue();

                for( formLayout fo : alLayout ) {
                    fo.free();
                }
                alLayout.clear();
            }
            // Each layout list was already freed and cleared above, so this only drops the emptied
            // lists from the map.
            m_formLayout.clear();
        }

        if( m_flex != null )    {
            for( formLayout fo : m_flex )   {
                fo.free();
            }
            m_flex.clear();
        }

        if( m_rtsSymbol != null )   {
            for( String category : m_rtsSymbol )   {
                category = null;
            }
            m_rtsSymbol.clear();
        }

        if( m_object != null )   {
            for( foProperties fo : m_object )  {
                fo.free();
            }
            m_object.clear();
        }
    }

    /**
     * Cursor over a byte buffer: data is the buffer, spos the start offset and size the byte count
     * of the current field.
     */
    public static class parsInf {
        public byte[]   data = null;
        public int      size = 0;
        public int      spos = 0;

        /**
         * Reads size bytes at spos through the typeChange helper; spos is never advanced here, so
         * the caller must move it past each field before reading the next one.
         */
        public int getInt() {
            return typeChange.getInt(data, spos, size);
        }
        public long getLong() {
            return typeChange.getLong(data, spos, size);
        }
        /**
         * Decodes the size bytes at spos as UTF-8 text.
         */
        public String getString() {
            return axMisc.getString(data, spos, size, "UTF-8");
        }
    }

    /**
     * Named rectangle with attribute flags; m_rect is the current bounds and m_orgrect keeps the
     * bounds given when the record was built.
     */
    public static class formLayout implements Cloneable {
        public String   m_name = null;
        public Rect     m_rect = null;
        public Rect     m_orgrect = null;
        public int      m_attribute;

        /**
         * Bits for m_attribute; they can be combined, so FL_AVAILABLE | FL_FOLD gives 0x2001.
         */
        public static final int FL_AVAILABLE    = 0x1;
        public static final int FL_FLEXIBLE     = 0x1000;
        public static final int FL_FOLD         = 0x2000;
        public static final int FL_INVISIBLE    = 0x4000;

        public formLayout() {

        }

        /**
         * Makes two separate copies of the passed Rect so later changes to m_rect leave both the
         * caller's Rect and m_orgrect unchanged.
         */
        public formLayout(String name, Rect rect, int attribute)    {
            m_name = name;
            m_rect = new Rect(rect);
            m_orgrect = new Rect(rect);
            m_attribute = attribute;
        }

        /**
         * Copies m_name and m_rect into new objects, but m_orgrect is not rebuilt, so the copy and
         * the source share that one Rect object.
         */
        public Object clone()  {
            formLayout layout = null;
            try {
                layout = (formLayout)super.clone();

                // m_name must be non-null here: the no-argument constructor leaves it null, and
                // new String on null throws NullPointerException.
                layout.m_name = new String(m_name);
                layout.m_rect = new Rect(m_rect);
                layout.m_attribute = m_attribute;
            }
            catch( CloneNotSupportedException e )  {
                e.printStackTrace();
            }
            return layout;
        }

        public void free() {
            m_name = null;
            m_rect = null;
            m_orgrect = null;
        }
    }

    /**
     * One form object: its identity, class type code, event names and an owned layout record.
     */
    public static class foProperties implements Cloneable {
        public String   m_className  = null;
        public String   m_parseName  = null;
        public String   m_name       = null;
        public int      m_classType  = 0x0;
        public String   m_encryptKey = null;
        public String   m_description = null;
        public String   m_voiceover = null;
        public int      m_tabOrder = 0;
        public String   m_subFormName = null;
        
        public foLayoutProperties m_layout = null;

        /**
         * Values for m_classType; the subform, form object and custom codes sit above the range of
         * the control codes, 0x1 to 0x10, that follow.
         */
        public final static int CT_SUBFORM      = 0x65;
        public final static int CT_FORMOBJECT   = 0x66;
        public final static int CT_CUSTOM       = 0x68;

        public final static int CT_AXEDIT         = 0x1;
        public final static int CT_AXOUTPUT       = 0x2;
        public final static int CT_AXLABEL        = 0x3;
        public final static int CT_AXIMAGEVIEW      = 0x4;
        public final static int CT_AXGRID         = 0x5;
        public final static int CT_AXTABLE        = 0x6;
        public final static int CT_AXTAB          = 0x7;
        public final static int CT_AXBUTTON       = 0x8;
        public final static int CT_AXWEBVIEW     = 0x9;
        public final static int CT_AXCOMBO        = 0xa;
        public final static int CT_AXRADIO        = 0xb;
        public final static int CT_AXCHECK        = 0xc;
        public final static int CT_AXBOX          = 0xe;
        public final static int CT_AXGRIDEX        = 0xf;
        public final static int CT_AXTIMER          = 0x10;

        public final static int FI_CELL	    = 1;
        public final static int FI_RBOX	    = 2;
        public final static int FI_RBAR	    = 3;
        public final static int FI_RREC	    = 4;

        public final static int IE_NOP      = 0;
        public final static int IE_EDIT     = 1;
        public final static int IE_CORGB    = 2;
        public final static int IE_CORGB2   = 9;
        

        /**
         * Per-object event names, copied string by string in clone and nulled in free, in the same
         * way as the form-level array.
         */
        public String[] m_nameEvents = null;     // ID ~ Transaction ID Name - pxml


        // Transaction Name
        public static final int   ONCLICK        = 0x0;
        /**
         * Event indices for objects; 0 to 6 line up with fmProperties.m_stEventObject, and 7 and 8
         * go past its end.
         */
        public static final int   ONLONGTAP      = 0x1;
        public static final int   ONCHANGE       = 0x2;
        public static final int   ONCHARCHANGE   = 0x3;
        public static final int   ONSCROLL       = 0x4;
        public static final int   ONTAPDOWN       = 0x5;
        public static final int   ONTAPUP        = 0x6;
        public static final int   ONMOVE         = 0x7;
        public static final int   ONCANCEL    = 0x8;

        /**
         * Object-level event count constant, separate from the form-level MAXEVENT of 40.
         */
        public static final int    MAXEVENT = 20;

        /**
         * Shallow copy followed by a deep copy of m_nameEvents and of m_layout; the remaining
         * String fields stay shared, which is harmless because Strings are immutable.
         */
        public Object clone()  {
            foProperties fo = null;
            try {
                fo = (foProperties)super.clone();

                if( m_nameEvents != null )  {
                    fo.m_nameEvents = m_nameEvents.clone();

                    for( int i = 0; i < m_nameEvents.length; i++ )  {
                        if( m_nameEvents[i] != null )
                            fo.m_nameEvents[i] = new String(m_nameEvents[i]);
                    }
                }
                
                // Layout is deep-copied so that changing a color or rect on the copy leaves the
                // source object's layout unchanged.
                if( m_layout != null )  {
                    fo.m_layout = (foLayoutProperties) m_layout.clone();
                }

            }
            catch( CloneNotSupportedException e )  {
                e.printStackTrace();
            }
            return fo;
        }

        /**
         * The layout is freed before the reference is dropped, so its m_item children are freed as
         * well.
         */
        public void free() {
            m_className = null;
            m_parseName = null;
            m_name = null;
            m_encryptKey = null;
            m_description = null;
            m_voiceover = null;
            m_subFormName = null;

            if( m_nameEvents != null )  {
                for( int i = 0; i < m_nameEvents.length; ++i )   {
                    m_nameEvents[i] = null;
                }
            }
            m_nameEvents = null;
            
            if( m_layout != null )  {
                m_layout.free();
            }
            m_layout = null;
        }
    }
    
/**
 * Full layout and style record for one object; combo items in m_item are nested records of this
 * same type.
 */
public static class foLayoutProperties implements Cloneable {
	/**
	 * Property bits for m_properties; several names share one value, such as PR_RESIZE, PR_SETTING
	 * and PR_OVERLAYIMG at 0x800, so such a bit means whichever of them the reading code checks
	 * for.
	 */
	public final static int	PR_ENABLE	= 0x1;
	public final static int PR_VISIBLE	= 0x2;
	public final static int	PR_CHECKED	= 0x4;
	public final static int PR_MARGIN	= 0x8;
	public final static int PR_IMAGE	= 0x10;
	public final static int PR_IMAGETEXT = 0x20;
	public final static int PR_SORT		= 0x40;
	public final static int PR_EDIT		= 0x100;
	public final static int PR_CELLFIXED = 0x200;
	public final static int PR_HOVER	= 0x80;
	public final static int PR_RESIZE	= 0x800;
	public final static int PR_SETTING  = 0x800;
	public final static int PR_OVERLAYIMG   = 0x800;
	public final static int PR_SCRNOEFFECT	= 0x1000;
	public final static int PR_GRIDEXDISABLE = 0x8000;
	public final static int PR_NODELAY	= 0x4000;
	public final static int PR_PULLREFRESH = 0x2000;
	public final static int PR_AUTOWRAP	= 0x40000;
	public final static int PR_FLEXIBLE = 0x20000;
	public final static int PR_FULLIMAGE= 0x100000;
	public final static int PR_DRAWING	= 0x200000;
	public final static int PR_SECUREKEY= 0x400000;
	public final static int PR_HMTLTAG	= 0x80000;
	public final static int PR_FOCUSBOLD = 0x800000;
	public final static int PR_KEYBOARD	= 0x02000000;
	public final static int PR_DEPENDENCY	= 0x1000000;
	    
	/**
	 * Plain comparison codes from 0 to 6, not bit flags.
	 */
	public final static int OP_NONE	    = 0x0;
	public final static int OP_EQUAL	= 0x1;
	public final static int OP_NOTEQUAL	= 0x2;
	public final static int OP_GREATER	= 0x3;
	public final static int OP_EGREATER	= 0x4;
	public final static int OP_LESS		= 0x5;
	public final static int OP_ELESS	= 0x6;

	public final static int OT_NONE		= 0;
	public final static int OT_LEFT		= 1;
	public final static int OT_RIGHT	= 2;

	public final static int IO_NUM		= 1;
	public final static int IO_ALPHA	= 2;
	public final static int IO_HAN		= 3;
	public final static int IO_MIXED	= 4;
	public final static int IO_DIGIT	= 5;
	public final static int IO_ANY		= 9;

	public final static int SS_NONE		= 0;
	public final static int SS_BAR		= 0;
	public final static int SS_RECT		= 0;
	        
	/**
	 * Format bits; they can be ORed together, so FA_COMMA | FA_ZEROSUP gives 0x0005.
	 */
	public final static int FA_COMMA	= 0x0001;
	public final static int FA_PASSWD	= 0x0002;
	public final static int FA_ZEROSUP	= 0x0004;
	public final static int FA_PROTECT	= 0x0008;
	public final static int FA_WRAP		= 0x0010;
	public final static int FA_SKIP		= 0x0020;
	public final static int FA_CORGB	= 0x0040;
	public final static int FA_DOMINO	= 0x0100;
	public final static int FA_FLOAT	= 0x0200;
	public final static int FA_FLOATx	= 0x0400;
	public final static int FA_NOR		= 0x1000;
	public final static int FA_UPPER	= 0x0800;
	public final static int FA_PASS		= 0x2000;
	public final static int FA_ENCRYPTTYPE1 = 0x400000;
	public final static int FA_ENCRYPTTYPE2 = 0x800000;

	public final static int	BD_NONE		= 0;
	public final static int BD_RAISED	= 1;
	public final static int BD_SUNKEN	= 2;
	public final static int BD_BUMP		= 3;
	public final static int BD_ETCHED	= 4;
	public final static int BD_LINE		= 5;
	        
	public final static int CK_NORMAL	    = 0;
	public final static int CK_CHECK	    = 1;
	public final static int CK_COMBO	    = 2;
	public final static int CK_BUTTON	    = 3;
	public final static int CK_CUSTOM	    = 4;
	public final static int CK_CHART		= 9;
	public final static int CK_VCANDLECHART		= 10;

	public final static int IA_FITXY	    = 0;
	public final static int IA_FITCENTER	= 1;
	public final static int IA_CENTER	    = 2;

	public final static int AL_CENTER	= 0;
	public final static int AL_LEFT		= 1;
	public final static int AL_RIGHT	= 2;
	public final static int AL_TOP		= 3;
	public final static int AL_BOTTOM	= 4;

	public final static int FS_NONE		= 0;
	public final static int FS_NORM		= 1;
	public final static int FS_ITALIC	= 2;
	public final static int FS_BOLD		= 3;
	public final static int FS_IBOLD	= 4;

	/**
	 * Grid option bits, each a distinct power of two from 0x1 to 0x10000, so any set of them can
	 * be ORed into one value.
	 */
	public final static int GO_MULTI	 = 0x0001;
	public final static int GO_FLEX		 = 0x0002;
	public final static int GO_VSCR	     = 0x0004;
	public final static int GO_HSCR	     = 0x0008;
	public final static int GO_TOP		 = 0x0010;
	public final static int GO_XHEAD	 = 0x0020;
	public final static int GO_ROW		 = 0x0040;
	public final static int GO_XVLINE	 = 0x0080;
	public final static int GO_XHLINE	 = 0x0100;
	public final static int GO_HEADER	 = 0x0200;
	public final static int GO_FIX	     = 0x0400;
	public final static int GO_MERGE	 = 0x0800;
	public final static int GO_VALID	 = 0x1000;
	public final static int GO_AUTOSIZE	 = 0x2000;
	public final static int GO_DRAGCOL	 = 0x8000;
	public final static int GO_XINLINE	 = 0x4000;
	public final static int GO_BLINK	 = 0x10000;
	
	/**
	 * Fill and alignment codes; some are combinations of others, such as SA_PAINTSUP 0x70, which
	 * equals SA_PAINT 0x50 ORed with SA_COSUP 0x20.
	 */
	public final static int SA_SPACE	= 0;	    /* 공백 좌측 정렬 */
	public final static int SA_ASTER	= 0x01;	    /* ***** 좌측 정렬 */
	public final static int SA_ZERO		= 0x02;	    /* 000 우측 정렬 */

	public final static int SA_CORAW	= 0x10;
	public final static int SA_TEXT	     = 0x40;	/* 텍스트 우측 0채움 */
	public final static int SA_TEXTSUP	= 0x60;		/* 텍스트 우측 0채움 부호 */
	public final static int SA_CORGB	= 0xFF0;
	public final static int SA_PAINT	= 0x50;	    /* 하얀바탕 포함 */
	public final static int SA_COSUP	= 0x20;
	public final static int SA_COSIGN	= 0x30;
	public final static int SA_PAINTSUP	= 0x70;		/* 하얀바탕 포함,렌더링 부호*/	
		
	public final static int SA_ZEROSUP	= 0xF;	        /* Draw 000~ + - */
    
    public String m_sdHome = null;
    public String m_name = null;
    /**
     * Starts at -1 rather than 0.
     */
    public int    m_rts = -1;
    public Rect   m_rect = null;
    /**
     * Stored separately from m_digit.
     */
    public int m_length = 0; //orig field length
    
    public int    m_kind = 0;		                    /* attribute           */
    public String   m_data = null;		                    /* data pointer        */
    public int    m_cellKind = 0;		                    /* cell kind */
    public String   m_head = null;		                    /* headpointer         */
    public String   m_domino = null;

    public int  m_lineThick = 0;		                /* line thickness      */
    public int  m_dataAlignment = 0;		            // text allignment
    public int m_headAlignment = 0;		                // head allignment
    
    public int   m_entryCount = 0, m_colCount = 0;	                // entry count
    
    public int m_visibleCount = 0;	                    // visible count
    
    public int    m_headHeight = 0, m_cellHeight = 0;	                /* head height         */
    public int  m_digit = 0;		                    /* digit length        */

    public long m_attribute = 0;
    public long m_subAttribute = 0;
    public long m_properties = 0;                       // Properties 
    
    public String m_backImage = null;
    public int    m_imageAlign = 0;
    
    public long m_paintColor = 0;
    public long m_textColor = 0;		            // focus color
    public long m_sPaintColor = 0;
    public long m_sTextColor = 0;                   // selection pc
    public long m_hPaintColor = 0;
    public long m_hTextColor = 0;		            /* header text color   */
    public long m_lineColor = 0;
    public long m_sLineColor = 0;		            // focus border color
    public long m_dLineColor = 0;		            /* disable line color	 */
    public long m_dPaintColor = 0;		            /* disable paint color */
    
    public String m_fontName = null;		                /* font name      */
    public int  m_fontSize = 0;
    public int    m_fontStyle = 0;
    
    public long m_upLimitColor = 0;
    public long m_downLimitColor = 0;

    public long m_upColor = 0;                          // chart color
    public long m_downColor = 0;       
    
    public int m_isEdit = 0;		                    // edit control
    public String m_editFormat = null;
    public String m_hint = null;
    public int  m_fixedColumn = 0, m_fixedRow = 0;        // for gridEx or split
    
    public int  m_border = 0;		                    /* border style        */
    public int m_selIndex = 0;		                    // combo box (define type)
    public int m_alpha = 100;                           // Transparent 
    
    public String m_gridComboText = null;
    public String m_optionImage = null;
    public int m_optionType = 0;
    public int m_selectionStyle = 0;
    
    public int m_autoNumber = 0;      
    /**
     * Nested combo items; clone copies each one recursively and free frees each one recursively.
     */
    public ArrayList<foLayoutProperties>     m_item = null; // combo item List

    // List
    public String m_listImage = null;
    public String m_itemImage = null;
    public int      m_listBorder = 0;
	public int      m_listLineThick = 0;
	public long     m_listPaintColor = 0;
	public long     m_listSLineColor = 0;		/* focus border color  */
	public long     m_listSTextColor = 0;		        /* focus text color    */
	public long     m_listSPaintColor = 0;

    public String m_Margin = null;
    
    // bottom color
    public long m_bPaintColor = 0;
    public int m_chartlimit = 0;
    public int m_blinkStyle = 0;
    
    // disable text color
    public long m_disTextColor = 0;
    
    public String m_iconImage = null;
    public String m_iconRect = null;
        
    // for button
    public long m_auxInfo1 = 0;  // for pull refresh
    public long m_auxInfo2 = 0;  // for gradiant short paintcolor1 
    public long m_auxInfo3 = 0;  // for gradiant short paintcolor2
    public long m_auxInfo4 = 0;
    public String m_auxStr1 = null; // for back image 
    public int m_radius = 0;   // radius
    
    /**
     * Shallow super.clone, then only m_item is rebuilt by cloning every item, which recurses
     * through nested items; m_rect and the other reference fields stay shared with the source.
     */
    public Object clone()  {
        foLayoutProperties fo = null;
        try {
            fo = (foLayoutProperties)super.clone();

            if( m_item != null ) {
                fo.m_item = new ArrayList<foLayoutProperties>();

                // Each item is cloned through this same method, so the whole item tree is copied
                // however deep it goes.
                for( foLayoutProperties item : m_item ) {
                    fo.m_item.add((foLayoutProperties)item.clone());
                }
            }
        }
        catch( CloneNotSupportedException e )   {
            e.printStackTrace();
        }

        return fo;
    }

    /**
     * Nulls the string and Rect references but leaves numeric fields and colors as they were; the
     * record can be filled again after this call.
     */
    public void free()    {
        m_sdHome = null;
        m_name = null;
        m_rect = null;
        m_data = null;
        m_head = null;
        m_domino = null;
        m_backImage = null;
        m_fontName = null;
        m_editFormat = null;
        m_hint = null;
        
        m_gridComboText = null;
        m_optionImage = null;
        
        // list
        m_listImage = null;
        m_itemImage = null;
        
        m_Margin = null;

        // Items are freed recursively and the list is emptied but kept, so m_item stays non-null
        // if it was set.
        if( m_item != null ) {
            for( foLayoutProperties item : m_item ) {
                item.free();
            }

            m_item.clear();
        }
    }
    
}
}
