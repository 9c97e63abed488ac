package kr.co.cyvero.stockfit.main;

import android.app.Activity;
import android.app.AlertDialog;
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
import java.util.Arrays;

import app.config.storage.AppPrefs;
import app.config2.ServerConfig;
import app.cyvero.config.AppContainer;
import app.cyvero.config.BillingHost;
import app.cyvero.voice.ServiceSession;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.util.axMisc;
import axis.common.util.axRepository;
import axis.common.util.axStorage;
import axis.core.define.AxisWizard;
import axis.core.define.piAxisWizard;
import axis.form.customs.AxCodeObj;
import axis.services.login.axLogin;
import kr.co.cyvero.stockfit.R;

/**
 * The start: sets up the form engine, connects to the trading server that the settings name
 * (SharedPreferences "axis": host, port, assetPort, user, password, service), logs on when the
 * session opens and shows the first form when it runs.
 */
public class MainActivity extends Activity implements piAxisWizard.OnWizardEventListener {
	public static final String SETTINGS = "axis";
	public static final int FORM_WIDTH = 360;
	public static final int FORM_HEIGHT = 640;
	/** logon body: user id (12 bytes, as certifyId reads it), then the password (20), space padded */
	public static final int LOGON_LENGTH = 32;
	private static final int SLOT = 0;

	private AxisWizard wizard;
	private SharedPreferences settings;
	private ProgressBar waitView;
	private Rect workRect;
	private int workId = 0;
	private String formName = null;
	private final ArrayDeque<String> history = new ArrayDeque<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AxisEnvironments.setEnvironment(AxisEnvironments.sdHomePath, "MS949", null);
		axStorage.initStorage(this);
		axRepository.setInstance(this);
		AxisLayout.initializeLayout(this, FORM_WIDTH, FORM_HEIGHT);
		AxisFont.getInstance(this, AxisEnvironments.sdHomePath);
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

		wizard.navigateAxis(2, piAxisWizard.setROOT, AxisEnvironments.sdHomePath, 0, 0);
		wizard.navigateAxis(2, piAxisWizard.setDevID, "android", 0, 0);
		ServerConfig.initialize();
		ServiceSession service = new ServiceSession(this, new File(AppPrefs.getStoragePath(this), "dev").exists());
		service.initServices();
		AppContainer.instance.setHost(new BillingHost(this, service));
		AxCodeObj code = AxCodeObj.Companion.getInstance(this, null, workRect);	// the forms' code lookups and history
		code.setConfigure(service);
		wizard.navigateAxis(2, piAxisWizard.setCode, code, 0, 0);
		int assetPort = settings.getInt("assetPort", getResources().getInteger(R.integer.axis_asset_port));
		if (assetPort > 0)
			wizard.navigateAxis(1, piAxisWizard.loginASSET, host(), assetPort, SLOT);
		connect();
	}

	@Override
	protected void onDestroy() {
		wizard.navigateAxis(1, piAxisWizard.closeAXIS, null, 0, SLOT);
		wizard.deleteWizard();
		super.onDestroy();
	}

	private String host() {
		return settings.getString("host", getString(R.string.axis_host));
	}

	private void connect() {
		int port = settings.getInt("port", getResources().getInteger(R.integer.axis_port));
		wizard.navigateAxis(1, piAxisWizard.loginAXIS, host(), port, SLOT);
	}

	private void logon() {
		byte[] body = new byte[LOGON_LENGTH];
		Arrays.fill(body, (byte) ' ');
		byte[] user = axMisc.getBytes(settings.getString("user", ""));
		byte[] password = axMisc.getBytes(settings.getString("password", ""));
		System.arraycopy(user, 0, body, 0, Math.min(user.length, 12));
		System.arraycopy(password, 0, body, 12, Math.min(password.length, LOGON_LENGTH - 12));
		wizard.navigateAxis(1, piAxisWizard.loginUSER, body, body.length, SLOT);
	}

	private void openForm(String name) {
		if (workId == 0)
			workId = wizard.createView(workRect);
		if (wizard.attachForm(workId, name, 1))
			formName = name;
	}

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
		switch (msg.what) {
		case whatOPEN:
			if (msg.arg1 != SLOT)		// the resource channel
				break;
			if (msg.arg2 == 1)
				logon();
			else
				show(getString(R.string.axis_connect_failed), true);
			break;
		case whatAXIS:
			history.clear();
			openForm(getString(R.string.axis_first_form));
			break;
		case whatERROR:
			show((String) msg.obj, msg.arg1 == ERR_MSGBOX);
			break;
		case whatNOTICE:
			show((String) msg.obj, false);
			break;
		case whatREN:
			if (msg.arg1 == workId && formName != null)
				history.push(formName);
			if (wizard.attachForm(msg.arg1, (String) msg.obj, 1) && msg.arg1 == workId)
				formName = (String) msg.obj;
			break;
		case whatPREV:
			if (!history.isEmpty())
				openForm(history.pop());
			break;
		case whatWAIT:
		case whatLOGINWAIT:
			waitView.setVisibility(msg.arg1 == WT_SHOW ? View.VISIBLE : View.GONE);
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
			String code = settings.getString("service", null);
			if (code != null)
				msg.obj = code;
			break;
		case whatSKEY:
			final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			new AlertDialog.Builder(this).setTitle(R.string.axis_secure_input).setView(input)
				.setPositiveButton(android.R.string.ok, (d, w) -> wizard.navigateAxis(2, piAxisWizard.setSKEY, input.getText().toString(), 0, 0))
				.show();
			break;
		case whatSTAT:
		case whatRUN:
			Log.d("axis", msg.what == whatRUN ? "resources up to date" : String.valueOf(msg.obj));
			break;
		default:
			break;
		}
	}
}
