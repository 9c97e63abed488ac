/*
 * Starts a ServiceSession on an activity as setUp does — storage, then server config, then the
 * session and its services — and reads code tables, history, new-key marks and voice-name
 * conversion from it. Each expected value is fixed by the data files the session loads. The
 * history test adds, removes and clears entries, then builds a second HistoryManager on the same
 * session and checks it reads the same text. Storage and config are set up before the session is
 * constructed.
 */
package app.codes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config2.ServerConfig;
import app.cyvero.voice.ServiceSession;
import axis.common.util.axStorage;

/** Code lists, lookups, history, new-key marks and voice names, from the shipped tab/ files. */
@RunWith(RobolectricTestRunner.class)
public class CodeDataTest {
    private ServiceSession session;

    @Before
    public void startSession() {
        // as the main activity starts it
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        axStorage.initStorage(activity);
        ServerConfig.initialize();
        session = new ServiceSession(activity, false);
        session.initServices();
    }

    @Test
    public void codeListsAndLookups() {
        StockCodeTable table = session.getCodeList();
        assertEquals("삼성전자", table.getName("005930"));
        assertEquals(1, table.getCodeType("005930"));
        assertEquals(3, table.getCodeType("069500"));
        // Numeric codes differ by kind of security; a code in no table gives -1.
        assertEquals(2, table.getNumericCode("086520"));
        assertEquals(6, table.getNumericCode("122630"));
        assertEquals(-1, table.getNumericCode("999999"));
        // sector indexes come from upjcode.cod, world codes from uscode.cod
        assertEquals("종합(KOSPI)", table.getItem(7, "0001").getName());
        assertEquals("KOSPI", table.getItem(7, "0001").getDetail());
        assertEquals("나스닥100 선물", table.getItem(7, "NQ").getName());
        assertEquals(20, table.getNumericCode("NQ"));
        assertEquals("NQ", table.getRecentFutureCode());
        // List 1 holds seven items in file order and list 11 two.
        assertEquals(7, table.getList(1).size());
        assertEquals("HD한국조선해양", table.getList(1).get(0).getName());
        assertEquals(2, table.getList(11).size());
    }

    @Test
    public void historyKeepsRecentCodesPerType() {
        HistoryManager history = session.getHistoryList();
        // The text for a type is one line per entry, code and type separated by a tab and ended by
        // a newline; type 0 starts with three.
        assertEquals("005930\t1\n000660\t1\n009540\t1\n", history.getText(0, false));

        // Dispatch 145 adds a code to history. With true, getText returns only the code added
        // last, here the second one.
        session.dispatch(145, 0, "A035420");
        session.dispatch(145, 0, "000660");
        assertEquals("000660\t1\n", history.getText(0, true));
        assertEquals("NAVER", history.getEntries(1).get(1).getName());
        // Type 7 holds nothing until the index is added below.
        assertEquals("", history.getText(7, false));

        // an index code at another position, with no index in the list yet
        history.addItem(7, "0001", 2);
        assertEquals("0001\t7\n", history.getText(7, false));
        history.addItem(3, "069500", 1);
        assertEquals("069500\t3\n", history.getText(3, true));

        history.removeItem(0, "000660");
        history.clearType(7);
        // A second manager on the same session reads the same type-0 text after the remove and the
        // clear, and returns five items for type 0.
        HistoryManager reloaded = new HistoryManager(session);
        assertEquals(history.getText(0, false), reloaded.getText(0, false));
        assertEquals(5, reloaded.getItems(0).size());
    }

    @Test
    public void newKeyMarks() {
        StockKeyMap keys = session.getNewKeyList();
        // A mark is a yyyyMMddHHmmss stamp; a code with no mark gives an empty string.
        assertEquals("20261201090000", keys.getNewKey("005930"));
        assertEquals("", keys.getNewKey("000660"));

        // The current time in the same 14-digit form as the stored marks.
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Expiry is judged against the time passed in: an unmarked code is expired at the current
        // time but not at a much earlier one.
        assertTrue(keys.isExpired("000660", now));
        assertFalse(keys.isExpired("000660", "20000101090000"));
        // Marking the code with the current time makes it current again.
        keys.putNewKey("005930", now);
        assertFalse(keys.isExpired("005930", now));
    }

    @Test
    public void voiceNamesGiveCodes() {
        // Idles the main looper 20 ms so work the session posted at start runs first; a name that
        // matches no code converts to an empty string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("", session.convertVoiceCode("없는 종목"));
    }
}
