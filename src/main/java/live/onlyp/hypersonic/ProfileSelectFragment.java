/*
 * Shows up to four locally stored profiles as cards and lets the user make one active, create a
 * new one and, on the regular screen, rename and re-image existing ones. onCreateView picks one of
 * two layouts by firstOpen, binds the views, fills account details decrypted from shared
 * preferences and, in the initial mode, wires focus animations and a background slider;
 * loadProfiles then draws the cards from preferences. Creating or editing chains a name dialog
 * into an image dialog, which writes profile<n>_name and profile<n>_image and redraws the cards.
 * Selecting writes active_profile, refreshes the host activity's profile button through
 * reloadProfile and asks the host to hide this screen. All of this state lives in the
 * "IPTVHypersonicData" preferences file, read through a field set in onCreateView, so every helper
 * depends on onCreateView having run first.
 */
package live.onlyp.hypersonic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import crypto.CipherHelper;
import crypto.CipherConfig;
import crypto.KeyStoreManager;

import javax.crypto.SecretKey;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ProfileSelectFragment extends Fragment{

    // Variaveis XML
    LinearLayout profilePageInfo;
    TextView profileInfoUser;
    TextView profileInfoProvider;
    TextView profileInfoExpiration;
    LinearLayout profile1;
    TextView labelProfileDefault;
    ImageView imageProfile1;
    TextView labelProfile1;
    View editProfile1;
    View selectProfile1;
    LinearLayout profile2;
    ImageView imageProfile2;
    TextView labelProfile2;
    View editProfile2;
    View selectProfile2;
    LinearLayout profile3;
    ImageView imageProfile3;
    TextView labelProfile3;
    View editProfile3;
    View selectProfile3;
    LinearLayout profile4;
    ImageView imageProfile4;
    TextView labelProfile4;
    View editProfile4;
    View selectProfile4;
    SliderView backgroundCarousel;
    View rootView;
    View createProfileView;
    TextView labelProfileCreate;
    View createProfileButton;
    View createProfileEditSpacer;
    /**
     * True selects the initial layout, with its background slider and default label; false selects
     * the regular layout, with edit buttons and account details. Each mode leaves the other mode's
     * view fields null, so every use of those fields is guarded by this flag.
     */
    boolean firstOpen = false;

    // Guarda o nome escolhido para o novo perfil
    String newName;
    /**
     * Assigned in onCreateView; loadProfiles, editProfile and both dialogs read it, so none of
     * them may run before that assignment.
     */
    SharedPreferences sharedPreferences;

    public ProfileSelectFragment()
    {

    }

    /**
     * The framework re-creates fragments through the no-argument constructor, so a fragment
     * restored that way has firstOpen false and shows the regular layout.
     */
    public ProfileSelectFragment(boolean isIutialization)
    {
        firstOpen = isIutialization;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(firstOpen) //Initial com preview de fundo
            rootView = inflater.inflate(R.layout.fragment_profile_page_initial, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_profile_page, container, false);

        // Obtendo elementos XML
        profile1 = (LinearLayout) rootView.findViewById(R.id.profile1);
        profile2 = (LinearLayout) rootView.findViewById(R.id.profile2);
        profile3 = (LinearLayout) rootView.findViewById(R.id.profile3);
        profile4 = (LinearLayout) rootView.findViewById(R.id.profile4);
        createProfileView = rootView.findViewById(R.id.createProfile);
        selectProfile1 = rootView.findViewById(R.id.selectProfile1);
        selectProfile2 = rootView.findViewById(R.id.selectProfile2);
        selectProfile3 = rootView.findViewById(R.id.selectProfile3);
        selectProfile4 = rootView.findViewById(R.id.selectProfile4);
        createProfileButton = rootView.findViewById(R.id.createProfileButton);
        imageProfile1= (ImageView) rootView.findViewById(R.id.profile1Image);
        imageProfile2= (ImageView) rootView.findViewById(R.id.profile2Image);
        imageProfile3= (ImageView) rootView.findViewById(R.id.profile3Image);
        imageProfile4= (ImageView) rootView.findViewById(R.id.profile4Image);
        // labelProfileDefault exists only in the initial layout, so it is looked up only in that
        // mode.
        if(firstOpen)
            labelProfileDefault = (TextView) rootView.findViewById(R.id.labelProfileDefault);
        labelProfile1 = (TextView) rootView.findViewById(R.id.labelProfile1);
        labelProfile2 = (TextView) rootView.findViewById(R.id.labelProfile2);
        labelProfile3 = (TextView) rootView.findViewById(R.id.labelProfile3);
        labelProfile4 = (TextView) rootView.findViewById(R.id.labelProfile4);
        labelProfileCreate = (TextView) rootView.findViewById(R.id.labelProfileCreate);
        // The edit buttons and their spacer exist only in the regular layout, so they are looked
        // up only there.
        if(!firstOpen) {
            editProfile1 = rootView.findViewById(R.id.editProfile1);
            editProfile2 = rootView.findViewById(R.id.editProfile2);
            editProfile3 = rootView.findViewById(R.id.editProfile3);
            editProfile4 = rootView.findViewById(R.id.editProfile4);
            createProfileEditSpacer = rootView.findViewById(R.id.createProfileEditSpacer);
        }

        if(!firstOpen) {
            //Mostrar informacoes do perfil atual na tela de selecao apenas
            profilePageInfo = (LinearLayout) rootView.findViewById(R.id.profilePageInfo);
            profileInfoUser = (TextView) rootView.findViewById(R.id.profileInfoUser);
            profileInfoProvider = (TextView) rootView.findViewById(R.id.profileInfoProvider);
            profileInfoExpiration = (TextView) rootView.findViewById(R.id.profileInfoExpiration);
            // The info panel is made visible here because only the regular screen shows account
            // details.
            profilePageInfo.setVisibility(View.VISIBLE);
        }

        // Obtendo e descriptografando informacoes do usuario
        String alias = "IPTVHypersonic";
        KeyStoreManager keyStoreManager = new KeyStoreManager(rootView.getContext());
        // The key is generated only when the alias is absent, so later runs reuse the stored key
        // instead of replacing it; both calls pass null generation parameters.
        if (!keyStoreManager.containsAlias(alias)) {
            keyStoreManager.generateKey(alias, null);
        }
        // Crie uma instância de SecretKey usando o alias e os parâmetros de geração de chave
        SecretKey secretKey = keyStoreManager.getSecretKey(alias, null);
        // Crie uma instância de ChiperHelper com as configurações padrão
        CipherHelper cipherHelper = new CipherHelper(CipherConfig.DEFAULT);
        sharedPreferences = rootView.getContext().getSharedPreferences("IPTVHypersonicData",Context.MODE_PRIVATE);
        // Username and expiry are stored encrypted and default to null when absent. The four
        // background entries are plain strings that default to empty, which later means "no
        // slide".
        String encUserServer = sharedPreferences.getString("username", null);
        String encExpDate = sharedPreferences.getString("expireDate", null);
        String srvProfileBg1 = sharedPreferences.getString("ppBg1", "");
        String srvProfileBg2 = sharedPreferences.getString("ppBg2", "");
        String srvProfileBg3 = sharedPreferences.getString("ppBg3", "");
        String srvProfileBg4 = sharedPreferences.getString("ppBg4", "");

        // Both encrypted values must be present; if either is missing, nothing is decrypted and
        // the info labels keep their layout text. In the initial mode the values are decrypted but
        // not displayed.
        if (encUserServer != null && encExpDate != null) {
            String userServer = cipherHelper.decrypt(encUserServer,secretKey);
            String expDate = cipherHelper.decrypt(encExpDate,secretKey);
            if(!firstOpen) {
                profileInfoUser.setText(userServer);
                profileInfoExpiration.setText(expDate);
            }
        }

        if(firstOpen) { // Animacao dos cartoes
            // The labels start hidden: anim2 fades the four profile labels out and anim fades the
            // create label out, and fillAfter holds that end state until a card takes focus.
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            anim.setFillAfter(true); // Needed to keep the result of the animation
            Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_02);
            anim2.setFillAfter(true); // Needed to keep the result of the animation
            labelProfile1.startAnimation(anim2);
            labelProfile2.startAnimation(anim2);
            labelProfile3.startAnimation(anim2);
            labelProfile4.startAnimation(anim2);
            labelProfileCreate.startAnimation(anim);

            // On gaining focus the card scales up, its label fades in and the background slider
            // advances one slide; on losing focus the card scales back and the label fades out.
            // The animations are loaded anew on every focus change rather than shared between
            // cards.
            selectProfile1.setOnFocusChangeListener((view, hasFocus) -> {
                Animation scaleIn = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in_profile);
                scaleIn.setFillAfter(true); // Needed to keep the result of the animation
                Animation scaleOut = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out_profile);
                scaleOut.setFillAfter(true); // Needed to keep the result of the animation
                Animation textShow = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_02);
                textShow.setFillAfter(true); // Needed to keep the result of the animation
                Animation textHide = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_02);
                textHide.setFillAfter(true); // Needed to keep the result of the animation
                if (hasFocus) {
                    view.startAnimation(scaleIn);
                    labelProfile1.startAnimation(textShow);
                    // backgroundCarousel is null when this listener is registered; it is assigned
                    // further down, before the first focus request, so it is set by the time any
                    // focus change reaches this line.
                    backgroundCarousel.slideToNextPosition();
                }
                else
                {
                    view.startAnimation(scaleOut);
                    labelProfile1.startAnimation(textHide);
                }
            });
            // Same focus behaviour as the first card, driving labelProfile2.
            selectProfile2.setOnFocusChangeListener((view, hasFocus) -> {
                Animation scaleIn = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in_profile);
                scaleIn.setFillAfter(true); // Needed to keep the result of the animation
                Animation scaleOut = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out_profile);
                scaleOut.setFillAfter(true); // Needed to keep the result of the animation
                Animation textShow = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_02);
                textShow.setFillAfter(true); // Needed to keep the result of the animation
                Animation textHide = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_02);
                textHide.setFillAfter(true); // Needed to keep the result of the animation
                if (hasFocus) {
                    view.startAnimation(scaleIn);
                    labelProfile2.startAnimation(textShow);
                    backgroundCarousel.slideToNextPosition();                }
                else
                {
                    view.startAnimation(scaleOut);
                    labelProfile2.startAnimation(textHide);
                }
            });
            // Same focus behaviour, driving labelProfile3.
            selectProfile3.setOnFocusChangeListener((view, hasFocus) -> {
                Animation scaleIn = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in_profile);
                scaleIn.setFillAfter(true); // Needed to keep the result of the animation
                Animation scaleOut = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out_profile);
                scaleOut.setFillAfter(true); // Needed to keep the result of the animation
                Animation textShow = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_02);
                textShow.setFillAfter(true); // Needed to keep the result of the animation
                Animation textHide = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_02);
                textHide.setFillAfter(true); // Needed to keep the result of the animation
                if (hasFocus) {
                    view.startAnimation(scaleIn);
                    labelProfile3.startAnimation(textShow);
                    backgroundCarousel.slideToNextPosition();                }
                else
                {
                    view.startAnimation(scaleOut);
                    labelProfile3.startAnimation(textHide);
                }
            });
            // Same focus behaviour, driving labelProfile4.
            selectProfile4.setOnFocusChangeListener((view, hasFocus) -> {
                Animation scaleIn = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in_profile);
                scaleIn.setFillAfter(true); // Needed to keep the result of the animation
                Animation scaleOut = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out_profile);
                scaleOut.setFillAfter(true); // Needed to keep the result of the animation
                Animation textShow = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_02);
                textShow.setFillAfter(true); // Needed to keep the result of the animation
                Animation textHide = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_02);
                textHide.setFillAfter(true); // Needed to keep the result of the animation
                if (hasFocus) {
                    view.startAnimation(scaleIn);
                    labelProfile4.startAnimation(textShow);
                    backgroundCarousel.slideToNextPosition();                }
                else
                {
                    view.startAnimation(scaleOut);
                    labelProfile4.startAnimation(textHide);
                }
            });
            // The create button uses fade_in and fade_out, matching the anim applied to its label
            // above, rather than the _02 variants the profile labels use.
            createProfileButton.setOnFocusChangeListener((view, hasFocus) -> {
                Animation scaleIn = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in_profile);
                scaleIn.setFillAfter(true); // Needed to keep the result of the animation
                Animation scaleOut = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out_profile);
                scaleOut.setFillAfter(true); // Needed to keep the result of the animation
                Animation textShow = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                textShow.setFillAfter(true); // Needed to keep the result of the animation
                Animation textHide = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
                textHide.setFillAfter(true); // Needed to keep the result of the animation
                if (hasFocus) {
                    view.startAnimation(scaleIn);
                    labelProfileCreate.startAnimation(textShow);
                    backgroundCarousel.slideToNextPosition();                }
                else
                {
                    view.startAnimation(scaleOut);
                    labelProfileCreate.startAnimation(textHide);
                }
            });
            backgroundCarousel = rootView.findViewById(R.id.backgroundCarousel);
            // Each non-empty background string becomes one slide, in order 1 to 4, so the slider
            // holds between zero and four slides. For example, with ppBg2 empty the slides are
            // bg1, bg3, bg4. startAutoCycle rotates them on its own, and focus changes also
            // advance them.
            backgroundCarousel.setSliderTransformAnimation(SliderAnimations.FADETRANSFORMATION);
            ProfilePageSliderAdapter backgroundCarouselAdapter = new ProfilePageSliderAdapter();
            if(!srvProfileBg1.equals(""))
                backgroundCarouselAdapter.addItem(srvProfileBg1);
            if(!srvProfileBg2.equals(""))
                backgroundCarouselAdapter.addItem(srvProfileBg2);
            if(!srvProfileBg3.equals(""))
                backgroundCarouselAdapter.addItem(srvProfileBg3);
            if(!srvProfileBg4.equals(""))
                backgroundCarouselAdapter.addItem(srvProfileBg4);
            backgroundCarousel.setSliderAdapter(backgroundCarouselAdapter);
            backgroundCarousel.startAutoCycle();
        }
        // Needs sharedPreferences and every card view bound above; it sets card visibility before
        // focus is requested below.
        loadProfiles();

        //Callbacks dos botoes
        if(!firstOpen) {
            editProfile1.setOnClickListener((view) -> editProfile(1, false)); //So nao abrir na inicializacao
            editProfile2.setOnClickListener((view) -> editProfile(2, false)); //So nao abrir na inicializacao
            editProfile3.setOnClickListener((view) -> editProfile(3, false)); //So nao abrir na inicializacao
            editProfile4.setOnClickListener((view) -> editProfile(4, false)); //So nao abrir na inicializacao
        }
        // Selecting and creating work in both modes; only editing is limited to the regular
        // screen.
        selectProfile1.setOnClickListener((view) -> selectProfile(1));
        selectProfile2.setOnClickListener((view) -> selectProfile(2));
        selectProfile3.setOnClickListener((view) -> selectProfile(3));
        selectProfile4.setOnClickListener((view) -> selectProfile(4));
        createProfileButton.setOnClickListener((view) -> createProfile());

        if(!firstOpen) {
            editProfile1.setVisibility(View.VISIBLE);
            editProfile2.setVisibility(View.VISIBLE);
            editProfile3.setVisibility(View.VISIBLE);
            editProfile4.setVisibility(View.VISIBLE);
            editProfile4.setVisibility(View.VISIBLE);
            createProfileEditSpacer.setVisibility(View.VISIBLE);
        }
        // Gives key navigation its starting point on the first card. In the initial mode this also
        // fires that card's focus listener, which scales the card and advances the slider, so
        // backgroundCarousel has to be assigned before this line.
        selectProfile1.requestFocus();


        return rootView;
    }

    private void createProfile()
    {
        // Usa o primeiro perfil escondido, do 2 ao 4
        int nextProfileToCreate = 0;
        // The checks run from 4 down to 2 and each overwrites the last, so the lowest hidden slot
        // wins: with profiles 2 and 4 hidden, the result is 2. The value stays 0 only when slots
        // 2–4 are all visible, which is exactly when loadProfiles hides the create view.
        if(profile4.getVisibility() == View.GONE) {
            nextProfileToCreate = 4;
        }
        if(profile3.getVisibility() == View.GONE) {
            nextProfileToCreate=3;
        }
        if(profile2.getVisibility() == View.GONE) {
            nextProfileToCreate=2;
        }
        // newProfile true only changes the titles of the two dialogs.
        editProfile(nextProfileToCreate, true);
    }

    /**
     * Two-step flow: any dismissal of the name dialog, through its save button or otherwise, opens
     * the image dialog. The name travels through newName, which starts as this profile's stored
     * name, or null if it has none, and changes only when the name is saved.
     */
    private void editProfile(int profileNumber, boolean newProfile)
    {
        // Reloaded from storage on every edit, so a name typed for another profile does not carry
        // over; for a new slot the key is absent and newName starts null.
        newName = sharedPreferences.getString("profile" + profileNumber + "_name", null);
        // The dialog is already showing when it is returned; the listener attached right after
        // still fires when the dialog is later dismissed.
        AlertDialog dialogName = nameSelectorSelectorDialog(profileNumber, newProfile);
        dialogName.setOnDismissListener(dialogInterface -> { //Ao fechar dialog avanca
            imageSelectorDialog(profileNumber, newProfile);
        });
    }

    private void imageSelectorDialog(final int profileToUpdate, boolean newProfile)
    {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(rootView.getContext());
        builder.setTitle(newProfile? "Selecione uma imagem para o novo perfil" : "Selecione a nova imagem para o perfil " + profileToUpdate);

        final View customLayout = getLayoutInflater().inflate(R.layout.dialog_selectprofileimage, null);

        // Tapping a grid item both saves and closes the dialog; the dialog has no separate confirm
        // step.
        GridView gridView = customLayout.findViewById(R.id.dialog_gv);

        // Set Custom Grid View Adapter to GridView
        gridView.setAdapter(new ProfileImageAdapter());

        builder.setView(customLayout);

        // Shown before the click listener is set; the listener captures this dialog so it can
        // close it.
        AlertDialog dialog = builder.show();

        // Set Item Click Listener for GridView
        gridView.setOnItemClickListener((adapterView, view1, position, id) -> {
            // A grid tap commits the name and the image together. Grid positions start at 0 and
            // image ids at 1, so position 0 stores image 1 and position 11 stores image 12. If
            // newName is null, putString with null removes the name key, so that slot is hidden on
            // the next loadProfiles.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("profile" + profileToUpdate + "_name", newName);
            editor.putInt("profile" + profileToUpdate + "_image", position+1);
            editor.apply();
            dialog.dismiss();
            // The cards are redrawn, then the host's profile button is refreshed; the button
            // changes only if the edited profile is the active one, since reloadProfile reads
            // active_profile.
            loadProfiles();
            reloadProfile();
        });
        // Makes the dialog's positive and negative buttons focusable for key navigation; this
        // builder sets no button text.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setFocusable(true);
        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        neutralButton.setFocusable(true);

    }

    private void loadProfiles() //Carrega configuracoes dos perfis dentro do shared preferences
    {
        //Carregando imagens dos perfis
        int image1 = sharedPreferences.getInt("profile1_image", 1);
        int image2 = sharedPreferences.getInt("profile2_image", 2);
        int image3 = sharedPreferences.getInt("profile3_image", 3);
        int image4 = sharedPreferences.getInt("profile4_image", 4);
        imageProfile1.setImageDrawable(profileImageIdToDrawable(image1));
        imageProfile2.setImageDrawable(profileImageIdToDrawable(image2));
        imageProfile3.setImageDrawable(profileImageIdToDrawable(image3));
        imageProfile4.setImageDrawable(profileImageIdToDrawable(image4));

        //Carregando nomes dos perfis
        String profile1Name = sharedPreferences.getString("profile1_name", "Seu perfil");
        String profile2Name = sharedPreferences.getString("profile2_name", null);
        String profile3Name = sharedPreferences.getString("profile3_name", null);
        String profile4Name = sharedPreferences.getString("profile4_name", null);
        labelProfile1.setText(profile1Name);
        // In the initial mode, a first profile still named by default shows its name in
        // labelProfileDefault instead of labelProfile1; labelProfileDefault is touched only when
        // firstOpen is true.
        if(profile1Name.equals("Seu perfil") && firstOpen) {
            labelProfileDefault.setText(profile1Name);
            labelProfile1.setVisibility(View.GONE);
            labelProfileDefault.setVisibility(View.VISIBLE);
        } else {
            if(firstOpen) {
                labelProfileDefault.setVisibility(View.GONE);
            }
            labelProfile1.setVisibility(View.VISIBLE);
        }
        if(profile2Name == null) {
            profile2.setVisibility(View.GONE);
        } else {
            profile2.setVisibility(View.VISIBLE);
            labelProfile2.setText(profile2Name);
        }
        if(profile3Name == null) {
            profile3.setVisibility(View.GONE);
        } else {
            profile3.setVisibility(View.VISIBLE);
            labelProfile3.setText(profile3Name);
        }
        if(profile4Name == null) {
            profile4.setVisibility(View.GONE);
        } else {
            profile4.setVisibility(View.VISIBLE);
            labelProfile4.setText(profile4Name);
        }

        //Se houver 4 perfis escondo o botao create
        if(profile2Name != null && profile3Name != null && profile4Name != null)
            createProfileView.setVisibility(View.GONE);
        else
            createProfileView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the dialog already shown so the caller can attach its dismiss listener. Within this
     * dialog, newName changes only through the save button.
     */
    private AlertDialog nameSelectorSelectorDialog(int profileNumber, boolean newProfile) //Seleciona o novo nome do perfil
    {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(rootView.getContext());
        builder.setTitle(newProfile? "Escolha um nome para o novo perfil" : "Escolha o novo nome para o perfil " + profileNumber);

        // set the custom layout
        final View customLayout = getLayoutInflater()
                .inflate(R.layout.dialog_renameprofile, null);
        // The save button belongs to the custom layout, not to the dialog, so its handler has to
        // dismiss the dialog itself.
        Button button = customLayout.findViewById(R.id.saveProfileNameButton);
        builder.setView(customLayout);

        // create and show the alert dialog
        AlertDialog dialog = builder.show();

        button.setOnClickListener(v -> {
            EditText editText = customLayout.findViewById(R.id.newName);
            // Whatever the field holds becomes newName, including an empty string. An empty name
            // is non-null, so loadProfiles still treats that slot as an existing profile.
            newName = editText.getText().toString();
            dialog.dismiss();
        });

        return dialog;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private Drawable profileImageIdToDrawable(int imageId)
    {
        // Maps stored ids 1–12 to the bundled pictures. Any other id, such as 0 or 13, falls back
        // to profile_1, so a bad stored value still yields a picture. The lint suppression covers
        // the direct Context.getDrawable call.
        Drawable drawable = null;
        switch (imageId) {
            case 1:
                drawable = rootView.getContext().getDrawable(R.drawable.profile_1);
                break;
            case 2:
                drawable = rootView.getContext().getDrawable(R.drawable.profile_2);
                break;
            case 3:
                drawable = rootView.getContext().getDrawable(R.drawable.profile_3);
                break;
            case 4:
                drawable = rootView.getContext().getDrawable(R.drawable.profile_4);
                break;
            case 5:
                drawable = rootView.getContext().getDrawable(R.drawable.profile_5);
                break;
            case 6:
                drawable = rootView.getContext().getDrawable(R.drawable.profile_6);
                break;
            case 7:
                drawable = rootView.getContext().getDrawable(R.drawable.profile_7);
                break;
            case 8:
                drawable = rootView.getContext().getDrawable(R.drawable.profile_8);
                break;
            case 9:
                drawable = rootView.getContext().getDrawable(R.drawable.profile_9);
                break;
            case 10:
                drawable = rootView.getContext().getDrawable(R.drawable.profile_10);
                break;
            case 11:
                drawable = rootView.getContext().getDrawable(R.drawable.profile_11);
                break;
            case 12:
                drawable = rootView.getContext().getDrawable(R.drawable.profile_12);
                break;
            default:
                drawable = rootView.getContext().getDrawable(R.drawable.profile_1);
                break;
        }
        return drawable;
    }

    private void selectProfile(int profileToSelect)
    {
        // The number is 1–4, as passed by the click handlers. apply updates the in-memory
        // preferences at once and writes to disk later, so reloadProfile right after already sees
        // the new active_profile.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("active_profile", profileToSelect);
        editor.apply();
        reloadProfile();

        // Only these two host activities are told to hide the selector; under any other host the
        // choice is stored but the fragment stays on screen.
        if(requireActivity() instanceof MainActivity)
            ((MainActivity) requireActivity()).hideProfileSelect();
        else if(requireActivity() instanceof RecommendationsActivity)
            ((RecommendationsActivity) requireActivity()).hideProfileSelect();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void reloadProfile() //Atualiza imagem do botao do perfil do fragment base
    {
        // The host activity's layout must contain profileButton; it is looked up on every call
        // because it belongs to the activity, not to this fragment's view.
        ImageButton buttonProfile = requireActivity().findViewById(R.id.profileButton);
        SharedPreferences sharedPreferences = rootView.getContext().getSharedPreferences("IPTVHypersonicData",Context.MODE_PRIVATE);
        // Reads the preferences file again through a local that shadows the field. With nothing
        // stored, profile 1 and image 1 are used, and a profile n with no image entry shows image
        // n.
        int active_profile = sharedPreferences.getInt("active_profile", 1);
        int activeProfileImage = sharedPreferences.getInt("profile" + active_profile + "_image", active_profile);
        buttonProfile.setImageDrawable(profileImageIdToDrawable(activeProfileImage));
    }
}
