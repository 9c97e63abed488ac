/*
 * Builds the form engine and its session shell at start-up, then reacts to everything through the
 * wizard's event callback. onCreate creates AxisWizard, ConnectInterface, ServiceSession,
 * piAxisAnyTime, the code object and the screen layers in a fixed order, because each later object
 * is built from earlier ones. OnWizard turns session events into screen changes: whatAXIS opens
 * the first form, whatREN and whatPREV move between forms through a back stack of form names, and
 * whatWAIT retries a pushed view. formName, history, workId and updateRequired are the state these
 * paths share, and a non-null formName is what lets pushed intents open at once.
 */
package kr.co.cyvero.stockfit.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.codes.AppSettings;
import app.config.storage.AppPrefs;
import app.config2.ServerConfig;
import app.cyvero.config.AppContainer;
import app.cyvero.config.BillingHost;
import app.cyvero.voice.ServiceSession;
import app.external.audio.ExternalCommandHandler;
import app.external.audio.ExternalInterface;
import app.screen.ScreenInterface;
import app.screen.ScreenNavigator;
import axis.anytime.piAxisAnyTime;
import axis.anytime.push.AxisPush;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLanguage;
import axis.common.AxisLayout;
import axis.common.util.axRepository;
import axis.common.util.axStorage;
import axis.core.define.AxisWizard;
import axis.core.define.piAxisWizard;
import axis.form.customs.AxCodeObj;
import axis.services.login.axLogin;
import cyvero.billing.purchase.ConnectInterface;
import cyvero.billing.purchase.ConnectionController;
import cyvero.billing.purchase.PurchaseDispatcher;
import kr.co.cyvero.stockfit.R;

/**
 * The start: sets up the form engine and the shell (session, purchase receipts, external commands,
 * screens), points the server addresses at the settings (SharedPreferences "axis": host, port,
 * assetPort, user, password, service) and lets ConnectionController connect and log on; shows the
 * first form when the session runs; then registers the user for push and syncs the forms' cloud store (SYSTEM)
 * with the AnyTime server.
 */
public class MainActivity extends Activity implements piAxisWizard.OnWizardEventListener, piAxisAnyTime.OnAnyTimeEventListener {
	/**
	 * Name of the SharedPreferences file with the server and login keys; it is public so other
	 * classes can open the same file.
	 */
	public static final String SETTINGS = "axis";
	/**
	 * Base form size handed to AxisLayout.initializeLayout; workRect itself uses the display size
	 * the layout then reports.
	 */
	public static final int FORM_WIDTH = 360;
	public static final int FORM_HEIGHT = 640;
	/**
	 * Session channel passed to closeAXIS and compared with arg1 of whatOPEN and whatCLOSE to tell
	 * the main session from other channels.
	 */
	private static final int SLOT = 0;
	private static final int AUTO_CLOUD = 10;	// minutes between cloud syncs

	private AxisWizard wizard;
	private SharedPreferences settings;
	private ProgressBar waitView;
	/**
	 * Full display rectangle, used for the wizard and for every view createView makes.
	 */
	private Rect workRect;
	/**
	 * Id of the wizard view that forms attach to; 0 means none, so openForm creates one on demand,
	 * and a required update closes it and sets 0 again.
	 */
	private int workId = 0;
	/**
	 * Form now shown in the work view; null until the first form opens or a screen reports one.
	 */
	private String formName = null;
	/**
	 * Back stack of earlier form names in the current work; push, peek and pop act on its head,
	 * and logon or a newly opened screen clears it.
	 */
	private final ArrayDeque<String> history = new ArrayDeque<>();
	private ConnectInterface connect;
	private ConnectionController controller;
	private PurchaseDispatcher purchase;
	private ExternalInterface external;
	private ScreenInterface screen;
	private ServiceSession service;
	private piAxisAnyTime anytime;
	private boolean updateRequired = false;	// the version check asks for an update: no form opens

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AxisEnvironments.setEnvironment(AxisEnvironments.sdHomePath, "MS949", null);
		axStorage.initStorage(this);
		axRepository.setInstance(this);
		AxisLayout.initializeLayout(this, FORM_WIDTH, FORM_HEIGHT);
		AxisEnvironments.multiLanguage = true;
		loadFontsAndTexts();
		axLogin.sharedService().setContext(this);
		settings = getSharedPreferences(SETTINGS, MODE_PRIVATE);

		FrameLayout container = new FrameLayout(this);
		setContentView(container);
		AxisLayout layout = AxisLayout.sharedLayout();
		workRect = new Rect(0, 0, layout.getDisplayWidth(), layout.getDisplayHeight());
		wizard = new AxisWizard();
		wizard.setOnWizardEventListener(this);
		wizard.createWizard(container, workRect);
		waitView = new ProgressBar(this);
		waitView.setVisibility(View.GONE);
		container.addView(waitView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));

		// Root path and device id reach the engine before ServerConfig and the connection objects
		// are built.
		wizard.navigateAxis(2, piAxisWizard.setROOT, AxisEnvironments.sdHomePath, 0, 0);
		wizard.navigateAxis(2, piAxisWizard.setDevID, "android", 0, 0);
		ServerConfig.initialize();
		// Saved settings win; the resource defaults apply only when a key was never stored.
		String host = settings.getString("host", getString(R.string.axis_host));
		int port = settings.getInt("port", getResources().getInteger(R.integer.axis_port));
		int assetPort = settings.getInt("assetPort", getResources().getInteger(R.integer.axis_asset_port));
		AppSettings.VersionInfo v = AppSettings.VERSION_INFO;	// the settings' server in place of ServerConfig's
		// Real and test entries get the same host and ports, so whichever mode the session uses
		// reaches the configured server.
		v.setServerIpReal(host); v.setServerIpTest(host); v.setServerPortReal(port); v.setServerPortTest(port);
		v.setAssetIpReal(host); v.setAssetIpTest(host); v.setAssetPortReal(assetPort); v.setAssetPortTest(assetPort);
		// ServiceSession and ConnectionController below both take this object, so it has to exist
		// first.
		connect = new ConnectInterface(this, wizard);
		connect.setStateListener(this::onConnectState);
		// The flag is whether a file named "dev" exists in the app's storage folder; PushActivity
		// computes it the same way for AppSettings.
		service = new ServiceSession(this, new File(AppPrefs.getStoragePath(this), "dev").exists(), connect);
		service.initServices();
		// The push client names this class, as PushActivity also does when it creates its own
		// client.
		anytime = new piAxisAnyTime(this, null, (String) service.dispatch(16, 0, null), getPackageName(), getClass().getName());
		wizard.navigateAxis(2, piAxisWizard.setCloud, anytime, 0, 0);
		// The host is registered here, before the screen and external interfaces are attached to
		// it further down.
		AppContainer.instance.setHost(new BillingHost(this, service));
		AxCodeObj code = AxCodeObj.Companion.getInstance(this, null, workRect);	// the forms' code lookups and history
		code.setConfigure(service);
		wizard.navigateAxis(2, piAxisWizard.setCode, code, 0, 0);
		purchase = new PurchaseDispatcher(this);
		external = new ExternalInterface(this);
		new ExternalCommandHandler(this, external);
		screen = new ScreenInterface(this, wizard, container);
		new ScreenNavigator(this, screen);
		AppContainer.instance.getHost().setScreen(screen);
		AppContainer.instance.getHost().setExternal(external);
		workId = Integer.parseInt((String) screen.command(8, 0));	// the navigator's main view is the work view
		screen.setOnScreenOpened(form -> {	// a screen starts a new work
			history.clear();
			formName = form;
			return kotlin.Unit.INSTANCE;
		});
		// Made after everything above, so the connection it drives finds the state listener and
		// services already in place.
		controller = new ConnectionController(this, wizard, connect);
	}

	/** While this screen shows, pushes come to it; after Home they are posted as notifications. */
	@Override
	protected void onStart() {
		super.onStart();
		anytime.setVisible(true);
	}

	@Override
	protected void onStop() {
		anytime.setVisible(false);
		super.onStop();
	}

	/** PushActivity hands on a push's code and view (form): opened now if logged on, else at logon (the view once the form's wait ends). */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeping the newest intent lets openPushed read its extras now, or later at logon or when
		// a wait ends.
		setIntent(intent);
		// Before any form is up nothing opens here; whatAXIS calls openPushed right after the
		// first form.
		if (formName != null)
			openPushed();
	}

	private void openPushed() {
		// The shown form is captured before openForm changes formName, so the form being left is
		// what goes onto history.
		String code = getIntent().getStringExtra("CODE"), view = getIntent().getStringExtra("VIEW"), shown = formName;
		// CODE is removed at once, so its code is added to the code history only once even if VIEW
		// is retried later.
		getIntent().removeExtra("CODE");
		if (code != null && code.length() > 0)
			AxCodeObj.Companion.getInstance().addHistory(code);	// the forms' current code
		if (view == null || view.length() == 0 || !openForm(view))
			return;	// a form that waits for its request takes no other: the view opens when the wait ends (whatWAIT)
		// Removing VIEW only after a successful attach keeps the next whatWAIT or logon from
		// opening it a second time.
		getIntent().removeExtra("VIEW");
		// Example: form A shown, a push opens B; A goes on the stack, so Back returns to A.
		if (shown != null)
			history.push(shown);
	}

	@Override
	protected void onDestroy() {
		connect.stop();	// the session ends with the activity
		// The main slot closes while the wizard still exists, since closeAXIS goes through it.
		wizard.navigateAxis(1, piAxisWizard.closeAXIS, null, 0, SLOT);
		wizard.deleteWizard();
		anytime.setActivity(null);	// a reply still on its way comes to no closed screen
		anytime.free();
		AppContainer.instance.session().setRadio(false, "");	// a script's radio (util:onRadioPlay) stops with the host
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ExternalInterface gets every result with its request code unchanged, so activities it
		// started are answered there.
		external.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (!history.isEmpty()) {	// the form before this one in the work (kept while the form shown waits for its reply)
			// The entry is popped only when its form attached, so a refused open leaves the stack
			// as it was.
			if (openForm(history.peek()))
				history.pop();
		} else if (!"1".equals(screen.command(5, 0)))	// else the screen before
			super.onBackPressed();
	}

	/** Fonts (tab/fontInfo.json) and texts in the device's language (tab/language.json); again when the resource update is done. */
	private void loadFontsAndTexts() {
		// the new instance takes the layout's font ratio, as the one it replaces had from initializeLayout
		AxisFont.getInstance(this, AxisEnvironments.sdHomePath).setFontHeightRatio(AxisLayout.sharedLayout().getHeightRatio());
		// Korean and Vietnamese locales get their own texts; every other language falls back to
		// English.
		String language = Locale.getDefault().getLanguage();
		AxisLanguage.getInstance(this).setLanguageType("ko".equals(language) ? AxisLanguage.LANGUAGE_TYPE_KOREAN
				: "vi".equals(language) ? AxisLanguage.LANGUAGE_TYPE_VIETNAMESE : AxisLanguage.LANGUAGE_TYPE_ENGLISH);
	}

	/** The network is back: the handshake starts over. */
	private void connect() {
		controller.onMessage(0x34, 0, null);
	}

	/** Logged on: cloud init and sync, then push init, for the settings' user on ServiceSession's push server. */
	private void startAnyTime() {
		// An empty user name is sent when none is saved.
		String user = settings.getString("user", "");
		AppPrefs.putString("LOGIN", "LOGIN_ID", user, this);	// the user the receivers and alarms ask for
		// The same map carries the cloud settings in message 1 and, with the push keys added, goes
		// out again as JSON in message 2.
		HashMap<String, Object> init = new HashMap<>();
		init.put("ip", service.dispatch(19, 0, null));
		init.put("port", service.dispatch(20, 0, null));
		init.put("userID", user);
		init.put("uniqueUserID", AppPrefs.getUniqueId(this));
		init.put("cloudUse", "1");
		init.put("autoCloud", AUTO_CLOUD);
		anytime.onAnyTimeSend(Message.obtain(null, 1, init));
		init.put("registrationInGubn", "R");
		// The stored push key, or an empty string before one was saved.
		init.put("registrationID", anytime.getStringLoadData(AxisPush.PUSH_KEY, ""));
		init.put("receive", AppPrefs.getString("ALRAM", "ALRAM_RECV", this));
		init.put("registrationAlways", "N");
		anytime.onAnyTimeSend(Message.obtain(null, 2, new JSONObject(init).toString()));
	}

	@Override
	public void onAnyTime(Message msg) {
		Log.d("anytime", "onAnyTime " + msg.what);
		// 6: the detail of a push that came in while this screen is in front
		if (msg.what == 6 && msg.obj instanceof String) {
			try {
				JSONObject detail = new JSONObject((String) msg.obj);
				// Missing title or content fields come out as empty strings through optString.
				show(detail.optString("title") + "\n" + detail.optString("content"), true);
				anytime.onPushBadgeClear();	// the push is read
			} catch (JSONException e) {
				Log.e("anytime", "push detail", e);
			}
		}
	}

	/** The handshake's state: 1 sign up, 5 withdrawn, 20-23 ended, 98 a newer version, 99/100 an update that must be made first. */
	private void onConnectState(int state) {
		// The link is read for every state, though only 98, 99 and 100 show it; states not listed
		// below show nothing.
		String url = (String) service.dispatch(84, 130, null);
		if (state == 1)
			show(getString(R.string.axis_sign_up), true);
		else if (state == 5)
			show(getString(R.string.axis_withdrawn, AppContainer.instance.getHost().getSession().getString("WITHDRAWDATE")), true);
		else if (state == 98)
			show(getString(R.string.axis_update, url), false);
		else if (state == 99 || state == 100) {
			// The flag is set first so openForm and whatREN refuse every form from now on; the
			// open work view is then closed and its id reset.
			updateRequired = true;
			if (workId != 0)
				wizard.closeView(workId);
			workId = 0;
			show(getString(R.string.axis_update_required, url), true);
		} else if (state >= 20 && state <= 23) {	// the handshake ended: the server's text, else that its reply can't be taken
			String notice = connect.session().getNotice().trim();
			show(getString(R.string.axis_sign_on_ended, state, notice.isEmpty() ? getString(R.string.axis_reply_unknown) : notice), true);
		}
	}

	/**
	 * Returns true only when the form attached, and formName changes only then; the work view is
	 * created on first use, and once an update is required nothing opens.
	 */
	private boolean openForm(String name) {
		if (updateRequired)
			return false;
		if (workId == 0)
			workId = wizard.createView(workRect);
		if (!wizard.attachForm(workId, name, 1))
			return false;
		formName = name;
		return true;
	}

	/**
	 * Null or blank text is dropped; messageBox picks a dialog with OK over a short toast, both
	 * with the text trimmed.
	 */
	private void show(String text, boolean messageBox) {
		if (text == null || text.trim().length() == 0)
			return;
		if (messageBox)
			new AlertDialog.Builder(this).setMessage(text.trim()).setPositiveButton(android.R.string.ok, null).show();
		else
			Toast.makeText(this, text.trim(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnWizard(Message msg) {
		connect.OnWizard(msg);	// the handshake signs on when the session opens
		switch (msg.what) {
		case whatOPEN:
			if (msg.arg1 == SLOT && msg.arg2 != 1)	// not the resource channel
				show(getString(R.string.axis_connect_failed), true);
			break;
		case whatAXIS:
			history.clear();
			startAnyTime();
			// The first form opens before openPushed, so a pushed view lands on top of it and Back
			// returns to the first form.
			openForm(getString(R.string.axis_first_form));
			openPushed();
			purchase.requestPurchaseSend(wizard);	// a receipt that the server has not confirmed yet
			break;
		case whatTRX:
			// Only replies with arg2 10 go to PurchaseDispatcher as raw bytes.
			if (msg.arg2 == 10)
				purchase.dispatchResponse((byte[]) msg.obj);
			break;
		case whatERROR:
			// ERR_MSGBOX in arg1 picks a dialog; any other value a toast.
			show((String) msg.obj, msg.arg1 == ERR_MSGBOX);
			break;
		case whatNOTICE:
			show((String) msg.obj, false);
			break;
		case whatREN:
			if (updateRequired)
				break;
			// A change on the work view stacks the current form first; changes on other views
			// leave history alone.
			if (msg.arg1 == workId && formName != null)
				history.push(formName);
			// Example: A shown, whatREN asks for B on the work view: A is pushed; if B attaches,
			// formName becomes B, else A is popped again and stays current.
			if (wizard.attachForm(msg.arg1, (String) msg.obj, 1) && msg.arg1 == workId)
				formName = (String) msg.obj;
			else if (msg.arg1 == workId && formName != null)
				history.pop();
			break;
		case whatPREV:	// a form's Back: the form before (kept while the form shown waits for its reply), else the screen before
			if (history.isEmpty())
				screen.command(5, 0);
			else if (openForm(history.peek()))
				history.pop();
			break;
		case whatWAIT:
		case whatLOGINWAIT:
			// The spinner shows only for WT_SHOW; any other arg1 hides it and, once a form is up,
			// retries a pushed view that was held back.
			waitView.setVisibility(msg.arg1 == WT_SHOW ? View.VISIBLE : View.GONE);
			if (msg.arg1 != WT_SHOW && formName != null)
				openPushed();
			break;
		case whatCLOSE:
			if (msg.arg1 == -99)		// the network changed
				connect();
			else if (msg.arg1 == SLOT)
				show(getString(R.string.axis_closed), false);
			break;
		case whatNETDOWN:
			show(getString(R.string.axis_net_down), false);
			break;
		case whatNETUP:
			connect();
			break;
		case whatTIMEOUT:
			show(getString(R.string.axis_timeout), false);
			break;
		case whatEXIT:
			finish();
			break;
		case whatNICK:
			// msg.obj is replaced with the saved service code; with none saved it is left as it
			// came.
			String code = settings.getString("service", null);
			if (code != null)
				msg.obj = code;
			break;
		case whatSKEY:
			// The entry reaches the engine through setSKEY only on OK; dismissing the dialog sends
			// nothing.
			final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			new AlertDialog.Builder(this).setTitle(R.string.axis_secure_input).setView(input)
				.setPositiveButton(android.R.string.ok, (d, w) -> wizard.navigateAxis(2, piAxisWizard.setSKEY, input.getText().toString(), 0, 0))
				.show();
			break;
		case whatRUN:
			loadFontsAndTexts();	// then logged as below
			service.initServices();	// the code lists the update has brought
		case whatSTAT:
			Log.d("axis", msg.what == whatRUN ? "resources up to date" : String.valueOf(msg.obj));
			break;
		default:
			break;
		}
	}
}
