package axis.custom.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Message;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.custom.define.AxisFormInterface;
import axis.custom.list.base.ListItemCellInfo;
import axis.form.define.AxisForm;
import axis.form.objects.axOutput;

/** C7 list rows: a live push moves a row's price; the footers' ids, divider and popups. */
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {
	private final Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
	private final Message[] sent = new Message[1];
	private final AxisFormInterface form = new AxisFormInterface();

	@Before
	public void layout() {
		AxisLayout.initializeLayout(ctx, 360, 640);
		form.m_FormInterface = (AxisFormInterface.piAxisFormInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {AxisFormInterface.piAxisFormInterface.class}, (p, m, a) -> m.getName().equals("OnMessage") ? sent[0] = (Message) a[0] : null);
	}

	@Test
	public void pushMovesTheRowPrice() {
		ListItemCellInfo info = new ListItemCellInfo();
		info.setM_strCode("005930");
		info.setM_strCurrent("71000");
		InvestSiseItem row = new InvestSiseItem(ctx, info);
		AxisPush push = new AxisPush("71100+0.85");
		push.setData(23, 0, 5);
		info.pushData(push);
		row.updateInfo(info, true);
		assertEquals("71100", ((axOutput) ReflectionHelpers.getField(row, "m_opCurr")).getData());
		Rect line = ReflectionHelpers.getField(row, "DIVIDER_LINE_RECT");
		assertEquals(row.getITEM_WIDTH(), line.width());
	}

	@Test
	public void kospiAndKosdaqFootersHaveTheirOwnIds() {
		ListFooterView kospi = new ListFooterView(ctx, form, "3");
		assertEquals("2", ReflectionHelpers.getField(kospi, "m_SelecteID"));
		assertEquals("3", ReflectionHelpers.getField(new ListFooterView(ctx, form, "4"), "m_SelecteID"));
		Rect line = ReflectionHelpers.getField(kospi, "DIVIDER_LINE_RECT");
		assertEquals(kospi.getITEM_WIDTH(), line.width());
	}

	/** The interest footer's add button opens form 040001 as a top-left dialog work through the form engine (message 132). */
	@Test
	public void addButtonOpensThePopupForm() {
		ListFooterView footer = new ListFooterView(ctx, form, "2");
		AxisForm.OnObjectEventListener listener = ReflectionHelpers.getField(footer, "m_objectListener");
		listener.OnObject(new Message(), ReflectionHelpers.getField(footer, "m_btAdd"));
		assertEquals(132, sent[0].what);
		Object[] args = ((AxisEvents.evArgs) sent[0].obj).m_obj;
		assertEquals("040001", args[0]);
		assertEquals(-2, args[2]);
	}
}
