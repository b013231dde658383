/*
 * Home screen of the app. onCreate checks annotation hashes of XtreamService and a built string,
 * and exits the process if either check fails. It then decrypts the stored login and config values
 * with a keystore key, or sends the user to LoginActivity when any is missing. Next it shows an
 * expiry alert, asks for VPN consent, builds XtreamAPI, fills the home rows from the local
 * database, and starts a background server check that finishes the activity on mismatch. The
 * portalPageOpened and profileSelectorOpened flags decide which content area is visible and what
 * back does. featuredMovie lets late TMDB results for an older movie be dropped.
 */
package live.onlyp.hypersonic;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import crypto.CipherConfig;
import crypto.CipherHelper;
import crypto.KeyStoreManager;

import vpn.VpnLauncher;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

import live.onlyp.hypersonic.apiservices.DnsSetting;
import live.onlyp.hypersonic.apiservices.HypersonicCrypto;
import live.onlyp.hypersonic.apiservices.TMDBAPI;
import live.onlyp.hypersonic.apiservices.TMDBEntry;
import live.onlyp.hypersonic.apiservices.TMDBImagesResponseAPI;
import live.onlyp.hypersonic.apiservices.TMDBResponseAPI;
import live.onlyp.hypersonic.db.DatabaseClient;
import live.onlyp.hypersonic.db.Movie;
import live.onlyp.hypersonic.db.Series;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

	/**
	 * Intent extra read in onCreate; when true, the profile selector opens in first-access mode
	 * with the sidebar hidden.
	 */
	public static final String ARG_SEL_PROFILE = "open_profile_selector";
	ImageButton liveTVButton, moviesButton, seriesButton;
	/**
	 * The show methods set the two flags and closePortalPage/hideProfileSelect clear them;
	 * onBackPressed asks to exit only when both are false.
	 */
	boolean homeDisabled, portalPageOpened = false, profileSelectorOpened = false;
	View portalFragmentView, loadingOverlay, profileSelectorFragmentView;
	LinearLayout sidebarLayout;
	AlertDialog expireDialog;
	private TextView clockHours, clockMinutes;
	private Handler clockHandler;
	private Runnable clockRunnable;
	TextView homeMessageView;
	/**
	 * The loading overlay is hidden only once both are true; loadMovies and loadSeries each check
	 * the other flag.
	 */
	boolean moviesLoaded = false, seriesLoaded = false;

	ImageView featuredMovieLogo, featuredMovieBackdrop;
	TextView featuredMovieDescription;
	/**
	 * Last movie passed to featureMovie; runIfFeatured compares against it by reference, so async
	 * results for an earlier movie are discarded.
	 */
	Movie featuredMovie;

	/**
	 * Read as ciphertext and decrypted in onCreate. ovpnFile1/ovpnFile2 are asset-name prefixes
	 * that startVPN completes, and pkn is compared with getPackageName().
	 */
	String pkn,ovpnFile1,ovpnFile2,vpnUsername,vpnPassword; // package name


	/**
	 * Decides whether to auto-start the VPN, combining user prefs with client-level prefs that can
	 * only switch an option on, never off; useTCPVPN has no client override.
	 */
	private void prepareStartVPN() {

		// Resource flag; with it off, nothing here or in startVPN runs.
		if(!getResources().getBoolean(R.bool.ppn_enabled)) { return; }

		boolean doItAutomatically = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getBoolean("autostartVPN", false);
		boolean useAlternativeVPN = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getBoolean("useAlternativeVPN", false);
		boolean useTCPVPN = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getBoolean("useTCPVPN", false);

		// A client default of true forces auto-start; a false or absent client flag leaves the
		// user's own choice in place.
		if(getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getBoolean("VPNAutoStartDefaultForClient", false)) { doItAutomatically = true; }
		if(getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getBoolean("useAlternativeVPNForClient", false)) { useAlternativeVPN = true; }

		// Starts only when OpenVPNService.getStatus() is null, empty or equals "DISCONNECTED".
		if(doItAutomatically && (OpenVPNService.getStatus() == null || OpenVPNService.getStatus().isEmpty() || OpenVPNService.getStatus().equals("DISCONNECTED"))) {
			startVPN(useAlternativeVPN,useTCPVPN);
		}
	}

	String username;
	String password;
	String homeMoviesCategory;
	String homeSeriesCategory;
	/**
	 * Built in onCreate with the decrypted credentials, or with fixed arguments when the
	 * package-name check fails.
	 */
	XtreamAPI xtreamAPI;

	/**
	 * Set when a non-blank backgroundURL is stored; loadMovies, loadContinueWatching and
	 * loadFeaturedContent then return at once.
	 */
	boolean usesBackgroundImage = false;

	/**
	 * Keystore secret under alias "IPTVHypersonic"; every stored value decrypted in this class
	 * uses it.
	 */
	SecretKey key;

	@SuppressLint("UseCompatLoadingForDrawables")
	private Drawable profileImageIdToDrawable(int imageId) {
		int id = R.drawable.profile_1;
		switch (imageId) {
			case 2: { id = R.drawable.profile_2; break; }
			case 3: { id = R.drawable.profile_3; break; }
			case 4: { id = R.drawable.profile_4; break; }
			case 5: { id = R.drawable.profile_5; break; }
			case 6: { id = R.drawable.profile_6; break; }
			case 7: { id = R.drawable.profile_7; break; }
			case 8: { id = R.drawable.profile_8; break; }
			case 9: { id = R.drawable.profile_9; break; }
			case 10: { id = R.drawable.profile_10; break; }
			case 11: { id = R.drawable.profile_11; break; }
			case 12: { id = R.drawable.profile_12; break; }
		}
		return getDrawable(id);
	}

	/**
	 * Writes the fixed string under "token" in "ApiEsporteBrPrefs" on every call, overwriting any
	 * earlier value, before opening the sports fragment.
	 */
	private void sports(){
		SharedPreferences sportsPrefs = getSharedPreferences("ApiEsporteBrPrefs", MODE_PRIVATE);
		SharedPreferences.Editor e = sportsPrefs.edit(); e.putString("token", "YOUR_SPORTS_API_TOKEN"); e.apply();
		showSportsPage();
	}

	/**
	 * Reads a whole .ovpn asset into one string and hands it to VpnLauncher with the name "PPN".
	 * Any exception, for example a missing asset, is printed and nothing starts, although the
	 * toast has already shown.
	 */
	private void startVPN(boolean alternativeVPN, boolean tcpVPN) {
	     Toast.makeText(this, "Iniciando PPN automaticamente", Toast.LENGTH_SHORT).show();
			try {
				// alternativeVPN picks ovpnFile2 over ovpnFile1 and tcpVPN picks "_tcp.ovpn" over
				// "_udp.ovpn"; e.g. ovpnFile1 "abc" with alternative false and tcp true gives
				// "abc_tcp.ovpn".
				String filename1 = (!alternativeVPN) ? (!tcpVPN) ? ovpnFile1 + "_udp.ovpn" : ovpnFile1 + "_tcp.ovpn" : (!tcpVPN) ? ovpnFile2 + "_udp.ovpn" : ovpnFile2 + "_tcp.ovpn";
				try (InputStream inputStream = getAssets().open(filename1);
					 InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					 BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
				String receiveString = "";
				StringBuilder c = new StringBuilder();
				while((receiveString = bufferedReader.readLine()) != null) {
					// readLine strips line endings, so each line gets "\n" back to keep the
					// profile text line-based.
					c.append(receiveString).append("\n");
				}
				bufferedReader.readLine();
				VpnLauncher.start(this, c.toString(),"PPN", vpnUsername, vpnPassword);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@SuppressLint("NonConstantResourceId")
	public void buttonActionHandle(View v) {
		Intent i;
		int buttonPressed = v.getId();
		if(buttonPressed ==  R.id.liveTVButton){
			closePortalPage(); hideProfileSelect();
			i = new Intent(this, LivePlayerActivity.class);
		} else if(buttonPressed == R.id.moviesButton ){
			closePortalPage(); hideProfileSelect();
			i = new Intent(this, MovieCategoriesActivity.class);
		} else if(buttonPressed == R.id.seriesButton) {
			closePortalPage(); hideProfileSelect();
			i = new Intent(this, SeriesCategoriesActivity.class);
		} else if(buttonPressed == R.id.kidsButton) {
			closePortalPage(); hideProfileSelect();
			showKidsPage(); return;
		} else if(buttonPressed == R.id.userPageButton) {
			closePortalPage(); hideProfileSelect();
			sports();
			return;
		} else if(buttonPressed == R.id.retroGamesButton) {
			closePortalPage(); hideProfileSelect();
			i = new Intent(this, RetroGamesActivity.class);
		} else if(buttonPressed == R.id.settingsButton) {
			closePortalPage(); hideProfileSelect();
			i = new Intent(this, SettingsActivity.class);
		} else if(buttonPressed == R.id.profileButton) {
			// false means not first access, so the sidebar stays visible.
			showProfileSelect(false);
			return;
		} else {
			return;
		}
		startActivity(i);
	}

	/**
	 * Set in onCreate to xtreamAPI's base URL when the package name matches, otherwise to a fixed
	 * string; the verification response compares against it.
	 */
	String q72fqqwdok;

	/**
	 * recentMovies backs the movies row and both movie listeners; continueWatchingSeries backs the
	 * continue-watching row.
	 */
	List<Movie> recentMovies;
	List<Series> recentSeries, continueWatchingSeries;

	/**
	 * The focused card's tag must hold its RecyclerView.ViewHolder; the binding position indexes
	 * recentMovies and that movie becomes featured.
	 */
	private final View.OnFocusChangeListener onMovieFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean isFocused) {
			Movie m = recentMovies.get(((RecyclerView.ViewHolder) view.getTag()).getBindingAdapterPosition());
			featureMovie(m);
		}
	};

	/**
	 * Opens MovieActivity for the clicked card, identified by the movie's num.
	 */
	private final View.OnClickListener onMovieSelectListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Movie m = recentMovies.get(((RecyclerView.ViewHolder) view.getTag()).getBindingAdapterPosition());
			Intent i = new Intent(getApplicationContext(), MovieActivity.class);
			i.putExtra("movie_num", m.getNum());
			startActivity(i);
		}
	};

	/**
	 * Same position lookup, but in continueWatchingSeries. The extra flag asks SeriesActivity to
	 * resume automatically.
	 */
	private final View.OnClickListener continueWatchingSeriesSelectListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Series s = continueWatchingSeries.get(((RecyclerView.ViewHolder) view.getTag()).getBindingAdapterPosition());
			Intent i = new Intent(getApplicationContext(), SeriesActivity.class);
			i.putExtra("series_num", s.getNum());
			i.putExtra("auto_continuewatching", true);
			startActivity(i);
		}
	};

	/**
	 * Opens SeriesActivity for a card from recentSeries without the auto-continue flag.
	 */
	private final View.OnClickListener onSerieSelectListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Series s = recentSeries.get(((RecyclerView.ViewHolder) view.getTag()).getBindingAdapterPosition());
			Intent i = new Intent(getApplicationContext(), SeriesActivity.class);
			i.putExtra("series_num", s.getNum());
			startActivity(i);
		}
	};

	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String xpa1Hash = null;
		String xpa2Hash = null;
		String xpa3Hash = null;

		try {
			// Hashes each annotation of every public XtreamService method via its toString and
			// records which of the three expected hashes appear.
			for (java.lang.reflect.Method m : live.onlyp.hypersonic.apiservices.XtreamService.class.getMethods()) {
				for (Annotation a : m.getAnnotations()) {
					String hash = HypersonicCrypto.hash(a.toString());
					if (hash != null) {
						if (hash.equals(StaticLoader.XPA1())) xpa1Hash = hash;
						else if (hash.equals(StaticLoader.XPA2())) xpa2Hash = hash;
						else if (hash.equals(StaticLoader.XPA3())) xpa3Hash = hash;
					}
				}
			}
			// Annotation.toString formatting depends on the runtime, so the fallback rebuilds the
			// text from each GET value in a fixed form and hashes that instead.
			if (xpa1Hash == null || xpa2Hash == null || xpa3Hash == null) {
				// the fallback search starts over from scratch
				xpa1Hash = null;
				xpa2Hash = null;
				xpa3Hash = null;
				for (java.lang.reflect.Method m : live.onlyp.hypersonic.apiservices.XtreamService.class.getDeclaredMethods()) {
					retrofit2.http.GET get = m.getAnnotation(retrofit2.http.GET.class);
					if (get != null) {
						String hash = HypersonicCrypto.hash("@retrofit2.http.GET(value=" + get.value() + ")");
						if (hash != null) {
							if (hash.equals(StaticLoader.XPA1())) xpa1Hash = hash;
							else if (hash.equals(StaticLoader.XPA2())) xpa2Hash = hash;
							else if (hash.equals(StaticLoader.XPA3())) xpa3Hash = hash;
						}
					}
				}
			}
		} catch (Exception ex) {
			Log.e("Hypersonic", "Integrity check error", ex);
		}

		// A missing hash, including one caused by an exception above, ends the process with status
		// 1.
		if (xpa1Hash == null || xpa2Hash == null || xpa3Hash == null) {
			System.exit(1);
			return;
		}

		// Builds a string from the int table, char i being (words[i] - i) masked to 16 bits. The
		// process exits unless StaticLoader.SCAV returns it unchanged, and the same string is
		// reused later as cryptosecret2.
		StringBuilder stringBuilder = new StringBuilder();
		int[] words = new int[] { 51, 96, 50, 49, 53, 62, 54, 64, 58, 61 };
		for (int i = 0; i < words.length; i++)
			stringBuilder.append((char) ((words[i] - i) & 0xFFFF));
		if (!StaticLoader.SCAV(stringBuilder.toString()).equals(stringBuilder.toString())) {
			System.exit(1);
			return;
		}

		// Keeps the display awake while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);

		sidebarLayout = findViewById(R.id.sidebarLayout);

		liveTVButton = findViewById(R.id.liveTVButton);
		seriesButton = findViewById(R.id.seriesButton);
		moviesButton = findViewById(R.id.moviesButton);

		homeMessageView = findViewById(R.id.homeMessage);

		loadingOverlay = findViewById(R.id.loadingOverlay);

		featuredMovieLogo = findViewById(R.id.featuredMovieLogo);
		featuredMovieBackdrop = findViewById(R.id.featuredMovieBackdrop);

		featuredMovieDescription = findViewById(R.id.featuredMovieDescription);

		featuredMovieDescription.setText("");

		portalFragmentView = findViewById(R.id.portal_fragmentcontainer);
		profileSelectorFragmentView = findViewById(R.id.profileselector_fragmentcontainer);

		closePortalPage();

		// set focus

		liveTVButton.requestFocus();

		// The three main buttons start disabled and dimmed. liveTV is enabled in
		// loadFeaturedContent if channels exist, movies in loadMovies when movies are found, and
		// series in loadSeries.
		liveTVButton.setEnabled(false);
		liveTVButton.setAlpha(.2f);

		seriesButton.setEnabled(false);
		seriesButton.setAlpha(.2f);

		moviesButton.setEnabled(false);
		moviesButton.setAlpha(.2f);

		// Hidden again once movies and series are both loaded, or at once when a background image
		// is used.
		loadingOverlay.setVisibility(View.VISIBLE);

		// When home is disabled, the user page fills the portal container but portalPageOpened is
		// reset to false. closePortalPage, onResume and back therefore never hide it, and back
		// goes straight to the exit prompt.
		homeDisabled = !getResources().getBoolean(R.bool.home_enabled);

		if(homeDisabled) {
			showUserPage();
			portalPageOpened = false;
			findViewById(R.id.userPageButton).setVisibility(View.GONE);
		}

		// Wraps the Android keystore for the app context; generateKey and getSecretKey take the
		// same alias.
		final KeyStoreManager ksm = new KeyStoreManager(getApplicationContext());
		// key is assigned from generateKey only when the alias is new. It is then overwritten by
		// getSecretKey in both cases, so getSecretKey always supplies the key used below.
		if (!ksm.containsAlias("IPTVHypersonic")) {
			key = ksm.generateKey("IPTVHypersonic", null);
		}

		this.key = ksm.getSecretKey("IPTVHypersonic", null);

		// Uses the DEFAULT config; decrypt must match whatever config encrypted the stored values.
		final CipherHelper cipherHelper = new CipherHelper(CipherConfig.DEFAULT);

		// Every string read from "IPTVHypersonicData" here is stored encrypted and is decrypted
		// only in the else branch below.
		this.pkn = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("pkn", null); // package name
		String serverUrl = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("x98fqqwdok", null); // server url

		this.username = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("username", null);
		this.password = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("password", null);
		String expireDate = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("expireDate", null);
		String renewalQrcode = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("renewalQrcode", null);
		String renewalText = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("renewalText", null);
		homeMoviesCategory = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("homeMoviesCategory", null);
		homeSeriesCategory = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("homeSeriesCategory", null);

		// Needed only for the presence check below; neither value is decrypted or used further in
		// this class.
		String signalingServer = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("signalingServer",null);
		String turnServer = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("turnServer",null);

		String backgroundUrl = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("backgroundURL",null);

		//vpn config
		ovpnFile1 = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("ovpnFile1",null);
		ovpnFile2 = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("ovpnFile2",null);
		vpnUsername = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("vpnUsername",null);
		vpnPassword = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("vpnPassword",null);

		// Decrypted below for DnsSetting, but not required by the presence check.
		String dnsQuery = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("dnsQuery",null);
		String dnsPrimary = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("dnsPrimary",null);
		String dnsSecondary = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("dnsSecondary",null);

		liteMode = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getBoolean("liteMode", false);

		// If any required value is absent, the user goes to LoginActivity and this activity is not
		// finished. Everything in the else branch is skipped, including xtreamAPI and the
		// verification thread.
		if (this.pkn == null || serverUrl == null || this.username == null || this.password == null || expireDate == null || homeMoviesCategory == null || homeSeriesCategory == null || signalingServer == null || turnServer == null || backgroundUrl == null || ovpnFile1 == null || ovpnFile2 == null || vpnUsername == null || vpnPassword == null) {
			Toast.makeText(this, "Vamos precisar que você acesse sua conta.", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			// pkn is decrypted first because it decides, further down, whether the real server
			// settings are used.
			this.pkn = cipherHelper.decrypt(this.pkn, this.key);
			serverUrl = cipherHelper.decrypt(serverUrl, this.key);
			this.username = cipherHelper.decrypt(this.username, this.key);
			this.password = cipherHelper.decrypt(this.password, this.key);
			homeMoviesCategory = cipherHelper.decrypt(homeMoviesCategory, this.key);
			homeSeriesCategory = cipherHelper.decrypt(homeSeriesCategory, this.key);
			backgroundUrl = cipherHelper.decrypt(backgroundUrl,this.key);

			this.ovpnFile1 = cipherHelper.decrypt(ovpnFile1, this.key);
			this.ovpnFile2 = cipherHelper.decrypt(ovpnFile2, this.key);
			this.vpnUsername = cipherHelper.decrypt(vpnUsername, this.key);
			this.vpnPassword = cipherHelper.decrypt(vpnPassword, this.key);

			expireDate = cipherHelper.decrypt(expireDate, this.key);

			dnsQuery = cipherHelper.decrypt(dnsQuery, this.key);
			dnsPrimary = cipherHelper.decrypt(dnsPrimary, this.key);
			dnsSecondary = cipherHelper.decrypt(dnsSecondary, this.key);

			try {
				// The date parses to midnight local time; a string not in dd/MM/yyyy form throws
				// ParseException and no alert is shown.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
				Date strDate = sdf.parse(expireDate);
				// days left, rounded up
				int daysLeftInt = (int) Math.ceil((Objects.requireNonNull(strDate).getTime() - new Date().getTime()) / 8.64E7f);
				String daysLeftString = "";
				boolean show_alert = false;
				// 8.64E7 is milliseconds per day. 30 hours left gives 1.25, ceiling 2, "em 2
				// dias". On the expiry day itself midnight has passed, e.g. -0.4 rounds to 0,
				// "hoje". Any negative count also falls into the <= 3 branch.
				if (daysLeftInt == 0) {
					daysLeftString = "hoje.";
					show_alert = true;
				} else if (daysLeftInt == 1) {
					daysLeftString = "amanhã.";
					show_alert = true;
				} else if (daysLeftInt <= 3) {
					daysLeftString = "em " + daysLeftInt + " dias - " + expireDate + ".";
					show_alert = true;
				}
				if (show_alert) {
					// Inflated with no parent so the dialog's own frame hosts it; its views are
					// filled only when the dialog is shown.
					View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_expire, null);
					// Kept in a field because onResume shows it again on every return to this
					// activity.
					expireDialog = new MaterialAlertDialogBuilder(this)
							.setTitle("Alerta de vencimento")
							.setCancelable(true)
							.setMessage("Não fique sem seus canais! Sua assinatura vence " + daysLeftString)
							.setView(dialogLayout)
							.setPositiveButton("OK", (dialog, which) -> dialog.cancel())
							.create();
					// Runs on each show: the renewal QR image is loaded with Glide when non-empty,
					// otherwise hidden.
					expireDialog.setOnShowListener(d -> {
						ImageView infoImage = dialogLayout.findViewById(R.id.infoImage);
						TextView infoText = dialogLayout.findViewById(R.id.infoText);
						if (renewalQrcode != null && !renewalQrcode.equals("")) {
							System.out.println("Renewal code: " + renewalQrcode);
							Glide.with(dialogLayout)
									.load(renewalQrcode)
									.into(infoImage);
							infoImage.setVisibility(View.VISIBLE);
						} else {
							infoImage.setVisibility(View.GONE);
						}
						// The literal text "null" counts as absent, as do null and empty; the
						// default contact message is shown instead.
						if(renewalText == null || renewalText.equals("") || renewalText.equals("null")) {
							infoText.setText("Entre em contato com seu fornecedor");
						} else {
							infoText.setText(renewalText);
						}
						infoText.setVisibility(View.VISIBLE);
						// Moves initial focus to OK so the dialog can be dismissed straight away.
						expireDialog.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
					});
					expireDialog.show();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if(getResources().getBoolean(R.bool.ppn_enabled)) {
					try {
					// prepare returns an Intent while VPN consent is still missing. That consent
					// screen is started with request code 1, and onActivityResult runs the
					// auto-start logic once it is given. With consent already given, it runs
					// immediately.
					Intent intent = VpnService.prepare(getApplicationContext());
					if (intent != null) {
						startActivityForResult(intent, 1);
					} else {
						prepareStartVPN();
					}
				} catch (Exception e) { e.printStackTrace(); }
			}

			// Sets the profile button icon and activeProfile, which loadContinueWatching needs
			// later.
			reloadProfile();

			DnsSetting dnsSetting = new DnsSetting(dnsQuery, dnsPrimary, dnsSecondary);
			// Only when the decrypted stored package name equals this app's package does XtreamAPI
			// get the real server and credentials; otherwise it gets fixed arguments and
			// q72fqqwdok a fixed string.
			xtreamAPI = (this.pkn.equals(this.getPackageName())) ? new XtreamAPI(serverUrl, this.username, this.password, dnsSetting) : new XtreamAPI("zzz", "xxx", "xxx", dnsSetting);
			q72fqqwdok = (this.pkn.equals(this.getPackageName())) ? xtreamAPI.getBaseURL() : "889an91slmpbnq2yl";

			// null, "null", "NULL", "" and " " all count as no background image, and the home rows
			// load. Otherwise the image replaces the rows, the scroll view is hidden and the
			// overlay removed.
			if(backgroundUrl == null || backgroundUrl.equals("null") || backgroundUrl.equals("NULL") || backgroundUrl.equals("") || backgroundUrl.equals(" ")) {
				loadFeaturedContent(homeMoviesCategory, homeSeriesCategory);
			} else {
				usesBackgroundImage = true;
				// Makes the overlay transparent so the full background image shows through.
				findViewById(R.id.homeBackgroundOverlay).setBackground(ContextCompat.getDrawable(this, R.drawable.transparent));
				Picasso.get().load(backgroundUrl).placeholder(R.drawable.backdrop_placeholder).error(R.drawable.backdrop_placeholder).into(featuredMovieBackdrop);
				((ScrollView) findViewById(R.id.mainScrollView)).setVisibility(View.GONE);
				loadingOverlay.setVisibility(View.GONE);
			}

			// Started with the decrypted username on each creation of this activity.
			Ping p = new Ping();
			p.start(this,this.username);

			// Set by whoever starts this activity to force profile choice on first access.
			if(getIntent().getBooleanExtra(ARG_SEL_PROFILE, false)) { showProfileSelect(true); }

			// Background check: the app sends a random 8-character secret and the server must
			// answer with its MD5 hex, RSA-encrypted, in x1. x0 must decrypt to the stored server
			// URL. Any mismatch finishes the activity.
			new Thread(() -> {
				try {
					// Decrypts server replies with an RSA private key embedded as base64 PKCS#8,
					// using PKCS#1 v1.5 padding.
					KeyFactory keyFactory = KeyFactory.getInstance("RSA");
					PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode("YOUR_PKCS8_PRIVATE_KEY_BASE64", Base64.DEFAULT)));
					Cipher rsaDecrypt = Cipher.getInstance("RSA/ECB/PKCS1Padding");
					rsaDecrypt.init(Cipher.DECRYPT_MODE, privateKey);

					String endpointHash = null;

					// Same search as in onCreate but only for the XPA1 hash; its result feeds
					// StaticLoader.SCAD to form the URL.
					for (java.lang.reflect.Method m : live.onlyp.hypersonic.apiservices.XtreamService.class.getMethods()) {
						for (Annotation a : m.getAnnotations()) {
							String hash = HypersonicCrypto.hash(a.toString());
							if (hash != null && hash.equals(StaticLoader.XPA1())) endpointHash = hash;
						}
					}
					if (endpointHash == null) {
						for (java.lang.reflect.Method m : live.onlyp.hypersonic.apiservices.XtreamService.class.getDeclaredMethods()) {
							retrofit2.http.GET get = m.getAnnotation(retrofit2.http.GET.class);
							if (get != null) {
								String hash = HypersonicCrypto.hash("@retrofit2.http.GET(value=" + get.value() + ")");
								if (hash != null && hash.equals(StaticLoader.XPA1())) endpointHash = hash;
							}
						}
					}

					// Volley delivers the response and error callbacks on the main thread, so the
					// view updates inside them are allowed.
					RequestQueue requestQueue = Volley.newRequestQueue(this);
					String url = StaticLoader.SCAD(endpointHash) + getResources().getString(R.string.app_key);
					// The first 8 characters of a random UUID, its first hex group, e.g.
					// "3f2a9c1e".
					String secret2 = UUID.randomUUID().toString().substring(0,8);
					Map<String, String> jsonParams = new HashMap<>();
					jsonParams.put("cryptosecret1", secret2);
					jsonParams.put("cryptosecret2", StaticLoader.SCAV(stringBuilder.toString()));
					jsonParams.put("cryptosecret3", StaticLoader.XPA1());
					JSONObject jsonObject = new JSONObject(jsonParams);
					// method 1 is POST
					Request request = new JsonObjectRequest(1, url, jsonObject,
							response -> {
								try {
									// x1 must be base64 of an RSA block; a decode or padding
									// failure lands in the catch and exits the process.
									byte[] x11 = rsaDecrypt.doFinal(Base64.decode(response.getString("x1"), Base64.DEFAULT));
									String secretSent = new String(x11);

									MessageDigest md = MessageDigest.getInstance("MD5");
									md.update(secret2.getBytes(), 0, secret2.length());
									// BigInteger.toString(16) drops leading zeros, so a digest
									// starting with 0x0a yields 31 hex digits and the server's
									// value must match that form exactly.
									String secret2Received = new BigInteger(1, md.digest()).toString(16);

									if (!secretSent.equals(secret2Received)) {
										runOnUiThread(this::finish);
									} else {
										// x0 is decrypted only after the secret matches; it
										// carries the server URL this device should have stored.
										byte[] x00 = rsaDecrypt.doFinal(Base64.decode(response.getString("x0"), Base64.DEFAULT));

										// do whatever checks we need to do against these values
										homeMessageView.setText(response.getString("homeMessage"));
										homeMessageView.setSelected(true);
										getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).edit().putString("homeMessage",response.getString("homeMessage")).commit();
										// Three separate comparisons, stored URL against x0,
										// against q72fqqwdok, and q72fqqwdok against the live API.
										// Any one failing finishes the activity, and with no
										// stored URL it finishes too.
										String storedServerUrl = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getString("x98fqqwdok", null);
										if (storedServerUrl != null) {
											storedServerUrl = cipherHelper.decrypt(storedServerUrl, this.key);
											if (!storedServerUrl.equals(new String(x00))) {
												runOnUiThread(this::finish);
											}
											if (!storedServerUrl.equals(q72fqqwdok)) {
												runOnUiThread(this::finish);
											}
											if (!q72fqqwdok.equals(xtreamAPI.getBaseURL())) {
												runOnUiThread(this::finish);
											}
										} else {
											runOnUiThread(this::finish);
										}

									}
								} catch (JSONException | BadPaddingException | IllegalBlockSizeException |
										 NoSuchAlgorithmException e) {
									// Malformed JSON or a failed RSA decrypt ends the whole
									// process rather than just the activity.
									System.exit(1);
								}
							}
							, error -> {
						// Only HTTP 400 and 404 end the process; timeouts and network failures are
						// ignored, so the app keeps running offline.
						if (error.networkResponse != null && (error.networkResponse.statusCode == 404 || error.networkResponse.statusCode == 400)) {
							System.exit(1);
						}
					});

					// 5000 ms timeout with 2 retries; a backoff multiplier of 1.0 keeps each of up
					// to three attempts at 5000 ms.
					request.setRetryPolicy(new DefaultRetryPolicy(
							5000,
							2,
							1.0f));

					requestQueue.add(request);
				} catch (Exception ignored) {}
			}).start();

		}

		// Clock: the runnable writes HH and :mm, then reposts itself every 1000 ms. The first run
		// is immediate and onDestroy removes it.
		this.clockHours = findViewById(R.id.clockHours);
		this.clockMinutes = findViewById(R.id.clockMinutes);
		// Created on the main thread, so posted runnables run on the UI looper.
		this.clockHandler = new Handler();

		this.clockRunnable = () -> {
			runOnUiThread(() -> {
				this.clockHours.setText(new SimpleDateFormat("HH", Locale.getDefault()).format(Calendar.getInstance().getTime()));
				this.clockMinutes.setText(new SimpleDateFormat(":mm", Locale.getDefault()).format(Calendar.getInstance().getTime()));
			});
			this.clockHandler.postDelayed(this.clockRunnable, 1000);
		};

		this.clockRunnable.run();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1 : {
				// An empty result array counts as a denial, as the system can cancel the request.
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "Não será possível atualizar o app porque as permissões para isso foram negadas.", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The VPN consent asked for in onCreate. Refused, nothing starts.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			prepareStartVPN();
		}
	}

	@Override
	protected void onResume() {
		// Every return to this activity shows the expiry dialog again and closes any open portal
		// page, so the home rows are visible.
		super.onResume();
		if(expireDialog != null) {
			expireDialog.show();
		}
		closePortalPage();
	}

	@Override
	protected void onDestroy() {
		// Stops the self-reposting clock so nothing touches the views after destruction.
		clockHandler.removeCallbacks(clockRunnable);
		super.onDestroy();
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onBackPressed() {
		if (!portalPageOpened && !profileSelectorOpened) {
			final MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(this);
			alert.setTitle("Fechando o app");
			alert.setMessage("Tem certeza que deseja sair do app?");
			alert.setPositiveButton("SIM", (dialog, id) -> {
                try {
					// If OpenVPNThread.stop() or finishAffinity throws, finishAffinity is tried on its own, and
					// then System.exit(0).
					OpenVPNThread.stop(); finishAffinity();
				} catch (Exception e) {
					try {
						finishAffinity();
					} catch (Exception ex) {
						System.exit(0);
					}
                }
            });

			alert.setNegativeButton("NÃO", (dialog, id) -> dialog.cancel());
			AlertDialog alertDialog = alert.create();
			// Focus starts on "NÃO" so a stray confirm press does not exit.
			alertDialog.setOnShowListener(dialog -> alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).requestFocus());
			alertDialog.show();
		} else {
			closePortalPage(); hideProfileSelect();
		}
	}

	/**
	 * Always shows the sidebar and reloads the profile icon, even when the selector was not open,
	 * because a profile may have been switched.
	 */
	public void hideProfileSelect() {
		sidebarLayout.setVisibility(View.VISIBLE);
		reloadProfile();
		if(profileSelectorOpened) {
			profileSelectorOpened = false;
			profileSelectorFragmentView.setVisibility(View.GONE);
			((ScrollView) findViewById(R.id.mainScrollView)).setVisibility(View.VISIBLE);
		}
	}

		// Menu button actions
	
	public void showProfileSelect(boolean firstAccess) {
	    // First access hides the sidebar so only the selector can be used; hideProfileSelect shows
	    // it again.
	    if(firstAccess) { sidebarLayout.setVisibility(View.GONE); }
		closePortalPage();
		profileSelectorOpened = true;
		Fragment fragment = new ProfileSelectFragment(firstAccess);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.profileselector_fragmentcontainer, fragment)
				.commit();
		profileSelectorFragmentView.setVisibility(View.VISIBLE);
		((ScrollView) findViewById(R.id.mainScrollView)).setVisibility(View.GONE);
	}

	/**
	 * Unlike the kids and sports pages it does not close the profile selector first.
	 */
	public void showUserPage() {
		portalPageOpened = true;
		Fragment fragment = new UserPageFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.portal_fragmentcontainer, fragment)
				.commit();
		portalFragmentView.setVisibility(View.VISIBLE);
		((ScrollView) findViewById(R.id.mainScrollView)).setVisibility(View.GONE);
	}

	/**
	 * Kids, sports and match-details pages all replace the portal container's fragment and hide
	 * the home scroll view.
	 */
	public void showKidsPage() {
		hideProfileSelect();
		portalPageOpened = true;
		Fragment fragment = new KidsPageFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.portal_fragmentcontainer, fragment)
				.commit();
		portalFragmentView.setVisibility(View.VISIBLE);
		((ScrollView) findViewById(R.id.mainScrollView)).setVisibility(View.GONE);
	}

	/**
	 * Reached from sports(), which writes the token before this runs.
	 */
	public void showSportsPage() {
		hideProfileSelect();
		portalPageOpened = true;
		Fragment fragment = new SportsPageFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.portal_fragmentcontainer, fragment)
				.commit();
		portalFragmentView.setVisibility(View.VISIBLE);
		((ScrollView) findViewById(R.id.mainScrollView)).setVisibility(View.GONE);
	}

	/**
	 * Full-screen detail: the sidebar is hidden and the container's start margin set to 0. The
	 * transaction is added to the back stack, but onBackPressed does not call super, so back
	 * closes the whole portal instead.
	 */
	public void showMatchDetails(String team1, String team2, String vs, String time, int team1Score, int team2Score, String team1LogoUrl, String team2LogoUrl, String status, String roundInfo) {
		hideProfileSelect();
		portalPageOpened = true;
		Fragment fragment = MatchDetailsFragment.newInstance(team1, team2, vs, time, team1Score, team2Score, team1LogoUrl, team2LogoUrl, status, roundInfo);
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.portal_fragmentcontainer, fragment)
				.addToBackStack(null)
				.commit();
		portalFragmentView.setVisibility(View.VISIBLE);
		((ScrollView) findViewById(R.id.mainScrollView)).setVisibility(View.GONE);
		sidebarLayout.setVisibility(View.GONE);

		// Remover a margem do fragmentcontainer para que o fragmento ocupe a tela toda
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) portalFragmentView.getLayoutParams();
		params.setMarginStart(0);
		portalFragmentView.setLayoutParams(params);
	}

	/**
	 * Does nothing when portalPageOpened is false. When a portal page is open it restores the
	 * sidebar and the sidebar-width start margin that showMatchDetails removed.
	 */
	public void closePortalPage() {
		if(portalPageOpened) {
			portalPageOpened = false;
			portalFragmentView.setVisibility(View.GONE);
			((ScrollView) findViewById(R.id.mainScrollView)).setVisibility(View.VISIBLE);
			sidebarLayout.setVisibility(View.VISIBLE);

			// Restaurar a margem original do fragmentcontainer
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) portalFragmentView.getLayoutParams();
			params.setMarginStart(getResources().getDimensionPixelSize(R.dimen.home_sidebar_width));
			portalFragmentView.setLayoutParams(params);
		}
	}

	/**
	 * Sets title and rating at once, then fetches TMDB data on a worker thread and posts every
	 * view change through runIfFeatured. If TMDB returns nothing, the previous movie's
	 * description, genre and images stay on screen.
	 */
	@SuppressLint("SetTextI18n")
	public void featureMovie(Movie movie) {
		((TextView) findViewById(R.id.featuredMovieTitle)).setText(movie.getName());
		// Must be set before the thread starts so runIfFeatured can match this movie.
		featuredMovie = movie;

		((TextView) findViewById(R.id.featuredMovieVoteAverage)).setText(Float.toString(movie.getRating() * 2.0f));

		// The rating is doubled for display, e.g. 4.5 becomes "9.0".
		new Thread(() -> {
			TMDBResponseAPI response = new TMDBAPI().getMovieInfo(movie.getClearName());
			// Only the first search result is used.
			if (response != null && response.getTotal_results() > 0) {
				TMDBEntry responseEntry = response.getResults().get(0);
				runIfFeatured(movie, () -> {
					featuredMovieDescription.setText(responseEntry.getOverview());

					((TextView) findViewById(R.id.featuredMovieGenre)).setText(responseEntry.getGenres());

					try {
						if (responseEntry.getBackdrop_path() != null) {
							// The backdrop is preferred, then the poster; with neither the image
							// view is left unchanged.
							Picasso.get().load(StaticLoader.TMDBW1920() + responseEntry.getBackdrop_path()).placeholder(R.drawable.backdrop_placeholder).error(R.drawable.backdrop_placeholder).into(featuredMovieBackdrop);
						} else if (responseEntry.getPoster_path() != null) {
							Picasso.get().load(StaticLoader.TMDBW1920() + responseEntry.getPoster_path()).placeholder(R.drawable.backdrop_placeholder).error(R.drawable.backdrop_placeholder).into(featuredMovieBackdrop);
						}
					} catch (java.lang.Exception e) {
					}
				});

				// Logo order: first logo in "pt", then the first logo in any language (posted and
				// returned at once), then the first "pt" backdrop; otherwise the logo is cleared.
				try {
					TMDBImagesResponseAPI responseWithImages = new TMDBAPI().getMovieImages(responseEntry.getId(), "pt");

					Runnable runnable;

					if (responseWithImages.getLogos().size() > 0 && responseWithImages.getLogos().get(0).getFile_path() != null) {
						runnable = () -> Picasso.get().load(StaticLoader.TMDBORIG() + responseWithImages.getLogos().get(0).getFile_path()).into(featuredMovieLogo);
					} else {
						TMDBImagesResponseAPI responseWithAnyImages = new TMDBAPI().getMovieImages(responseEntry.getId(), null);
						if (responseWithAnyImages.getLogos().size() > 0 && responseWithAnyImages.getLogos().get(0).getFile_path() != null) {
							runIfFeatured(movie, () -> Picasso.get().load(StaticLoader.TMDBORIG() + responseWithAnyImages.getLogos().get(0).getFile_path()).into(featuredMovieLogo));
							return;
						} else if (responseWithImages.getBackdrops().size() > 0 && responseWithImages.getBackdrops().get(0).getFile_path() != null) {
							runnable = () -> Picasso.get().load(StaticLoader.TMDBORIG() + responseWithImages.getBackdrops().get(0).getFile_path()).into(featuredMovieLogo);
						} else {
							runnable = () -> featuredMovieLogo.setImageDrawable(null);
						}
					}
					runIfFeatured(movie, runnable);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in the image lookups clears the logo rather than leaving the
					// previous movie's.
					runIfFeatured(movie, () -> featuredMovieLogo.setImageDrawable(null));
				}
			}
		}).start();
	}

	/**
	 * Runs r on the UI thread only if movie is still the featured one, so a slow response cannot
	 * overwrite a newer selection.
	 */
	private void runIfFeatured(Movie movie, Runnable r) {
		runOnUiThread(() -> {
			if (featuredMovie == movie) {
				r.run();
			}
		});
	}

	/**
	 * Restarts LoadingActivity with force_loading 1 and finishes this activity, so the home screen
	 * is rebuilt after reloading.
	 */
	public void refreshContent(View view) {
		Toast.makeText(this, "Recarregando conteúdo.", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, LoadingActivity.class);
		intent.putExtra("force_loading", 1);
		startActivity(intent);
		finish();
	}

	/**
	 * Active profile number, default 1; loadContinueWatching filters watched series by it.
	 */
	int activeProfile;

	@SuppressLint("UseCompatLoadingForDrawables")
	public void reloadProfile() {
		ImageButton profileButton = findViewById(R.id.profileButton);
		// The image key is "profile<N>_image" and defaults to N; e.g. profile 3 with no stored
		// image shows profile_3.
		activeProfile = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getInt("active_profile", 1);
		profileButton.setImageDrawable(profileImageIdToDrawable(getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getInt("profile" + activeProfile + "_image", activeProfile)));
	}

	List<Movie> continueWatchingMovies;

	boolean liteMode;

	/**
	 * Fills only the continue-watching series row for activeProfile; with no entries, both the
	 * label and the list are hidden.
	 */
	@SuppressLint("DefaultLocale")
	public void loadContinueWatching() {
		if(usesBackgroundImage) { return; }
		continueWatchingSeries = DatabaseClient.getInstance(this).getAppDatabase().watchedSeriesDao().getAll(activeProfile);

		// Series.

		RecyclerView seriesListContinueWatching = findViewById(R.id.continueWatchingSeriesList);
		TextView seriesListContinueWatchingLabel = findViewById(R.id.continueWatchingSeriesLabel);

		if (!continueWatchingSeries.isEmpty()) {
			LinearLayoutManager layoutManagerSeries = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
			seriesListContinueWatching.setLayoutManager(layoutManagerSeries);
			SeriesAdapter seriesAdapter = new SeriesAdapter(continueWatchingSeries, layoutManagerSeries, continueWatchingSeriesSelectListener, 4);
			seriesListContinueWatching.setAdapter(seriesAdapter);
		} else {
			seriesListContinueWatchingLabel.setVisibility(View.GONE);
			seriesListContinueWatching.setVisibility(View.GONE);
		}
	}

	@SuppressLint("DefaultLocale")
	public void loadMovies(String category) {
		if (usesBackgroundImage) {
			return;
		}
		// moviesReverseOrder chooses the last 10 movies instead of the first 10.
		boolean reverseOrder = getSharedPreferences("IPTVHypersonicData", MODE_PRIVATE).getBoolean("moviesReverseOrder", false);
		try {
			recentMovies = (reverseOrder) ? DatabaseClient.getInstance(this).getAppDatabase().movieDao().getLasts(10, Integer.parseInt(category)) : DatabaseClient.getInstance(this).getAppDatabase().movieDao().getFirsts(10, Integer.parseInt(category));
		} catch (Exception e) {
			// A category that does not parse as an integer, or a failing query, falls back to the
			// same query without a category.
			recentMovies = (reverseOrder) ? DatabaseClient.getInstance(this).getAppDatabase().movieDao().getLasts(10) : DatabaseClient.getInstance(this).getAppDatabase().movieDao().getFirsts(10);
		}
		// moviesLoaded guards the binding, so only the first non-empty load builds the row and
		// features a movie. With no movies, moviesLoaded stays false and the overlay stays
		// visible.
		if (recentMovies.size() != 0 && !moviesLoaded) {
			RecyclerView moviesList = findViewById(R.id.moviesList);

			moviesLoaded = true;

			moviesButton.setEnabled(true);
			moviesButton.setAlpha(1.0f);

			if (recentMovies.size() > 0) {
				featureMovie(recentMovies.get(0));
			}

			LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
			moviesList.setLayoutManager(layoutManager);
			// Cards get both the click and focus listeners, so moving focus over them changes the
			// featured movie.
			MoviesAdapter moviesAdapter = new MoviesAdapter(recentMovies, layoutManager, onMovieSelectListener, onMovieFocusChangeListener, 3);
			moviesList.setAdapter(moviesAdapter);

			if (moviesLoaded && seriesLoaded) {
				loadingOverlay.setVisibility(View.GONE);
			}
		} else {
			if (moviesLoaded && seriesLoaded) {
				loadingOverlay.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The category is ignored here; series are always marked loaded and the series button enabled.
	 */
	public void loadSeries(String category) {
		this.seriesLoaded = true;

		seriesButton.setEnabled(true);
		seriesButton.setAlpha(1.0f);

		if (moviesLoaded) {
			loadingOverlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the steps in order: channels enable live TV, then movies, series and continue watching.
	 * The final check hides the overlay once both flags are set.
	 */
	public void loadFeaturedContent(String moviesCategory, String seriesCategory) {
		if (usesBackgroundImage) {
			return;
		}

		// Only the size matters; an empty channel table leaves live TV disabled.
		List<?> channelList = DatabaseClient.getInstance(MainActivity.this).getAppDatabase().channelDao().getAll();

		if (channelList.size() > 0) {
			liveTVButton.setEnabled(true);
			liveTVButton.setAlpha(1.0f);
		}

		loadMovies(moviesCategory);

		loadSeries(seriesCategory);

		loadContinueWatching();

		if (moviesLoaded && seriesLoaded) {
			loadingOverlay.setVisibility(View.GONE);
		}

	}

}
