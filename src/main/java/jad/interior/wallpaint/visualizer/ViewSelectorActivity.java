/*
 * Shows a grid of up to 13 thumbnail tiles for the scene type held in AppHelper.selected_scene,
 * stores the number of the tapped tile in AppHelper.selected_view, and opens the colour activity
 * for that scene type. onCreate binds the views, then setSelector fills or hides the tiles and
 * sets the title, then onClickEvents makes this activity the single listener for every tile.
 * onClick turns the view id into a number from 1 to 13 and dispatches on the scene string to one
 * of six launcher methods. On every resume, two FastSave flags and a connectivity check decide
 * whether a banner goes into ad_layout or that layout is hidden.
 */
package jad.interior.wallpaint.visualizer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.makeramen.roundedimageview.RoundedImageView;

import spencerstudios.com.bungeelib.Bungee;

public class ViewSelectorActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Static reference set in onCreate to the current instance. It stays set until another
     * instance overwrites it.
     */
    public static Activity selector_activity;

    /**
     * Border width given to tile 1 or tile 2 when it is tapped. Tiles 3 to 13 get no border
     * change.
     */
    float border = 20.0f;

    /**
     * Thumbnail tiles 1 to 13. Their numbers match the values onClick writes to
     * AppHelper.selected_view.
     */
    RoundedImageView img_view_btn1,img_view_btn2,img_view_btn3,img_view_btn4,img_view_btn5,img_view_btn6,img_view_btn7,img_view_btn8,img_view_btn9,img_view_btn10,img_view_btn11,img_view_btn12,img_view_btn13;

    TextView title_txt;

    /**
     * Built fresh on each banner load. It is kept in a field but only read inside
     * LoadAdMobBannerAd.
     */
    AdRequest banner_adRequest;
    /**
     * Looked up again with findViewById each time HideViews or LoadAdMobBannerAd runs, so it is
     * never read before one of them has assigned it.
     */
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Any exception in setup is only printed. For example, a null selected_scene makes the
        // String switch in setSelector throw, so onClickEvents is skipped and the tiles never
        // respond to taps.
        try {
            super.onCreate(savedInstanceState);
            // Android requires window features to be requested before setContentView adds content,
            // so this call must stay above setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_view_selector);
            // Must run before setSelector and onClickEvents, because both use the tile and title
            // fields this method assigns.
            SetView();

            selector_activity = ViewSelectorActivity.this;

            // The scene must be chosen before this screen opens, since the tiles and title come
            // only from this value.
            setSelector(AppHelper.selected_scene);

            onClickEvents();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Registers this activity as the listener for all 13 tiles, including hidden ones. Gone views
     * receive no taps, so hidden tiles never reach onClick.
     */
    private void onClickEvents() {
        img_view_btn1.setOnClickListener(this);
        img_view_btn2.setOnClickListener(this);
        img_view_btn3.setOnClickListener(this);
        img_view_btn4.setOnClickListener(this);
        img_view_btn5.setOnClickListener(this);
        img_view_btn6.setOnClickListener(this);
        img_view_btn7.setOnClickListener(this);
        img_view_btn8.setOnClickListener(this);
        img_view_btn9.setOnClickListener(this);
        img_view_btn10.setOnClickListener(this);
        img_view_btn11.setOnClickListener(this);
        img_view_btn12.setOnClickListener(this);
        img_view_btn13.setOnClickListener(this);

    }

    /**
     * Needs the content view set first. Each id must exist in activity_view_selector, or the later
     * calls on that field throw inside onCreate's try block.
     */
    private void SetView() {

        title_txt = findViewById(R.id.title_txt);
        img_view_btn1 = findViewById(R.id.img_view_btn1);
        img_view_btn2 = findViewById(R.id.img_view_btn2);
        img_view_btn3 = findViewById(R.id.img_view_btn3);
        img_view_btn4 = findViewById(R.id.img_view_btn4);
        img_view_btn5 = findViewById(R.id.img_view_btn5);
        img_view_btn6 = findViewById(R.id.img_view_btn6);
        img_view_btn7 = findViewById(R.id.img_view_btn7);
        img_view_btn8 = findViewById(R.id.img_view_btn8);
        img_view_btn9 = findViewById(R.id.img_view_btn9);
        img_view_btn10 = findViewById(R.id.img_view_btn10);
        img_view_btn11 = findViewById(R.id.img_view_btn11);
        img_view_btn12 = findViewById(R.id.img_view_btn12);
        img_view_btn13 = findViewById(R.id.img_view_btn13);

    }

    /**
     * Tiles filled per scene: SingleWall 13, BedroomWall 10, DoubleWall and LivingWall 8 (9 and 10
     * hidden), KitchenWall 7 (8 to 10 hidden), OfficeWall 5. A tile that a case gives no picture
     * is hidden too, so no tile opens a scene its type lacks.
     */
    private void setSelector(String str_scene) {

        // A scene string matching no case leaves every tile unset, and only the loop below can
        // then hide tiles.
        switch (str_scene){
            case "SingleWall":
                title_txt.setText("select single wall scene");
                img_view_btn1.setBackgroundResource(R.drawable.single_thumb1);
                img_view_btn2.setBackgroundResource(R.drawable.single_thumb2);
                img_view_btn3.setBackgroundResource(R.drawable.single_thumb3);
                img_view_btn4.setBackgroundResource(R.drawable.single_thumb4);
                img_view_btn5.setBackgroundResource(R.drawable.single_thumb5);
                img_view_btn6.setBackgroundResource(R.drawable.single_thumb6);
                img_view_btn7.setBackgroundResource(R.drawable.single_thumb7);
                img_view_btn8.setBackgroundResource(R.drawable.single_thumb8);
                img_view_btn9.setBackgroundResource(R.drawable.single_thumb9);
                img_view_btn10.setBackgroundResource(R.drawable.single_thumb10);
                img_view_btn11.setBackgroundResource(R.drawable.single_thumb11);
                img_view_btn12.setBackgroundResource(R.drawable.single_thumb12);
                img_view_btn13.setBackgroundResource(R.drawable.single_thumb13);
                break;

            case "DoubleWall":
                title_txt.setText("select double wall scene");
                img_view_btn1.setBackgroundResource(R.drawable.double_thumb1);
                img_view_btn2.setBackgroundResource(R.drawable.double_thumb2);
                img_view_btn3.setBackgroundResource(R.drawable.double_thumb3);
                img_view_btn4.setBackgroundResource(R.drawable.double_thumb4);
                img_view_btn5.setBackgroundResource(R.drawable.double_thumb5);
                img_view_btn6.setBackgroundResource(R.drawable.double_thumb6);
                img_view_btn7.setBackgroundResource(R.drawable.double_thumb7);
                img_view_btn8.setBackgroundResource(R.drawable.double_thumb8);
                // Only tiles 9 and 10 are hidden here. Tiles 11 to 13 are left to the background
                // check below.
                img_view_btn9.setVisibility(View.GONE);
                img_view_btn10.setVisibility(View.GONE);
                break;

            case "KitchenWall":
                title_txt.setText("select kitchen scene");
                img_view_btn1.setBackgroundResource(R.drawable.kitchen_thumb1);
                img_view_btn2.setBackgroundResource(R.drawable.kitchen_thumb2);
                img_view_btn3.setBackgroundResource(R.drawable.kitchen_thumb3);
                img_view_btn4.setBackgroundResource(R.drawable.kitchen_thumb4);
                img_view_btn5.setBackgroundResource(R.drawable.kitchen_thumb5);
                img_view_btn6.setBackgroundResource(R.drawable.kitchen_thumb6);
                img_view_btn7.setBackgroundResource(R.drawable.kitchen_thumb7);
                img_view_btn8.setVisibility(View.GONE);
                img_view_btn9.setVisibility(View.GONE);
                img_view_btn10.setVisibility(View.GONE);
                break;

            case "LivingWall":
                title_txt.setText("select living room scene");
                img_view_btn1.setBackgroundResource(R.drawable.living_thumb1);
                img_view_btn2.setBackgroundResource(R.drawable.living_thumb2);
                img_view_btn3.setBackgroundResource(R.drawable.living_thumb3);
                img_view_btn4.setBackgroundResource(R.drawable.living_thumb4);
                img_view_btn5.setBackgroundResource(R.drawable.living_thumb5);
                img_view_btn6.setBackgroundResource(R.drawable.living_thumb6);
                img_view_btn7.setBackgroundResource(R.drawable.living_thumb7);
                img_view_btn8.setBackgroundResource(R.drawable.living_thumb8);
                img_view_btn9.setVisibility(View.GONE);
                img_view_btn10.setVisibility(View.GONE);
                break;

            case "BedroomWall":
                title_txt.setText("select bedroom scene");
                img_view_btn1.setBackgroundResource(R.drawable.bedroom_thumb1);
                img_view_btn2.setBackgroundResource(R.drawable.bedroom_thumb2);
                img_view_btn3.setBackgroundResource(R.drawable.bedroom_thumb3);
                img_view_btn4.setBackgroundResource(R.drawable.bedroom_thumb4);
                img_view_btn5.setBackgroundResource(R.drawable.bedroom_thumb5);
                img_view_btn6.setBackgroundResource(R.drawable.bedroom_thumb6);
                img_view_btn7.setBackgroundResource(R.drawable.bedroom_thumb7);
                img_view_btn8.setBackgroundResource(R.drawable.bedroom_thumb8);
                img_view_btn9.setBackgroundResource(R.drawable.bedroom_thumb9);
                img_view_btn10.setBackgroundResource(R.drawable.bedroom_thumb10);
                break;

            case "OfficeWall":
                title_txt.setText("select office scene");
                img_view_btn1.setBackgroundResource(R.drawable.office_thumb1);
                img_view_btn2.setBackgroundResource(R.drawable.office_thumb2);
                img_view_btn3.setBackgroundResource(R.drawable.office_thumb3);
                img_view_btn4.setBackgroundResource(R.drawable.office_thumb4);
                img_view_btn5.setBackgroundResource(R.drawable.office_thumb5);
                // Tiles 6 to 13 get no picture in this case, so the loop below decides whether
                // they are hidden.
                break;

        }
        // Runs after the switch for every scene, so it also catches tiles that were never given a
        // picture, such as 11 to 13 for BedroomWall.
        for (RoundedImageView tile : new RoundedImageView[]{img_view_btn1, img_view_btn2, img_view_btn3, img_view_btn4, img_view_btn5,
                img_view_btn6, img_view_btn7, img_view_btn8, img_view_btn9, img_view_btn10, img_view_btn11, img_view_btn12, img_view_btn13}) {
            // The test depends only on whether a background is present. A tile whose layout
            // already supplies a background stays visible even if its case gave it no thumbnail.
            if (tile.getBackground() == null) tile.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        // Each tile id maps to a fixed number. For example, tapping img_view_btn7 stores 7 and
        // then launches the activity for the current scene.
        switch (v.getId()){

            case R.id.img_view_btn1 :
                // Written before the launch, so the started colour activity can read which
                // thumbnail was chosen.
                AppHelper.selected_view = 1;
                // Tile 1 gets a border in the first_selector colour, and the border widths of
                // tiles 2 and 3 are reset to zero.
                img_view_btn1.setBorderWidth(border);
                img_view_btn1.setBorderColor(getResources().getColor(R.color.first_selector));
                img_view_btn2.setBorderWidth(0.0f);
                img_view_btn3.setBorderWidth(0.0f);
                // The radius is set after the border, and this is the only tile-specific styling a
                // tap applies.
                img_view_btn1.setCornerRadius(5);

                // Same dispatch chain as in clickProcess, written out in full here. If none of the
                // six strings matches, nothing is launched, but selected_view has still been
                // updated.
                if (AppHelper.selected_scene == "SingleWall") {
                    SingleWall();
                }else if (AppHelper.selected_scene == "DoubleWall") {
                    DoubleWall();
                }else if (AppHelper.selected_scene == "KitchenWall") {
                    KitchenWall();
                }else if (AppHelper.selected_scene == "LivingWall") {
                    LivingWall();
                }else if (AppHelper.selected_scene == "BedroomWall") {
                    BedroomWall();
                }else if (AppHelper.selected_scene == "OfficeWall") {
                    OfficeWall();
                }

                break;

            case R.id.img_view_btn2 :
                AppHelper.selected_view = 2;
                // Mirrors tile 1, using the second_selector colour and clearing the borders of
                // tiles 1 and 3.
                img_view_btn2.setBorderWidth(border);
                img_view_btn2.setBorderColor(getResources().getColor(R.color.second_selector));
                img_view_btn1.setBorderWidth(0.0f);
                img_view_btn3.setBorderWidth(0.0f);
                img_view_btn2.setCornerRadius(5);

                if (AppHelper.selected_scene == "SingleWall") {
                    SingleWall();
                }else if (AppHelper.selected_scene == "DoubleWall") {
                    DoubleWall();
                }else if (AppHelper.selected_scene == "KitchenWall") {
                    KitchenWall();
                }else if (AppHelper.selected_scene == "LivingWall") {
                    LivingWall();
                }else if (AppHelper.selected_scene == "BedroomWall") {
                    BedroomWall();
                }else if (AppHelper.selected_scene == "OfficeWall") {
                    OfficeWall();
                }

                break;

            case R.id.img_view_btn3 :
                // Tiles 3 to 13 skip any border styling. They only record their number and then
                // dispatch through clickProcess.
                AppHelper.selected_view = 3;
                clickProcess();
                break;

            case R.id.img_view_btn4 :
                AppHelper.selected_view = 4;
                clickProcess();
                break;

            case R.id.img_view_btn5 :
                AppHelper.selected_view = 5;
                clickProcess();
                break;

            case R.id.img_view_btn6 :
                AppHelper.selected_view = 6;
                clickProcess();
                break;

            case R.id.img_view_btn7 :
                AppHelper.selected_view = 7;
                clickProcess();
                break;

            case R.id.img_view_btn8 :
                AppHelper.selected_view = 8;
                clickProcess();
                break;

            case R.id.img_view_btn9 :
                AppHelper.selected_view = 9;
                clickProcess();
                break;

            case R.id.img_view_btn10 :
                AppHelper.selected_view = 10;
                clickProcess();
                break;

            case R.id.img_view_btn11 :
                AppHelper.selected_view = 11;
                clickProcess();
                break;

            case R.id.img_view_btn12 :
                AppHelper.selected_view = 12;
                clickProcess();
                break;

            case R.id.img_view_btn13 :
                AppHelper.selected_view = 13;
                clickProcess();
                break;

        }

    }

    /**
     * Reads only AppHelper.selected_scene, so selected_view must already be stored by the caller
     * before this runs.
     */
    public void clickProcess(){

        // Each branch starts exactly one activity. A scene string outside these six starts
        // nothing.
        if (AppHelper.selected_scene == "SingleWall") {
            SingleWall();
        }else if (AppHelper.selected_scene == "DoubleWall") {
            DoubleWall();
        }else if (AppHelper.selected_scene == "KitchenWall") {
            KitchenWall();
        }else if (AppHelper.selected_scene == "LivingWall") {
            LivingWall();
        }else if (AppHelper.selected_scene == "BedroomWall") {
            BedroomWall();
        }else if (AppHelper.selected_scene == "OfficeWall") {
            OfficeWall();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just the first, so returning from a colour screen checks the
        // ad flags again and reloads the banner.
        AdMobConsent();

    }

    private void AdMobConsent() {

        // REMOVE_ADS defaults to false, so a missing key still goes on to the online check.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",false)){

            // When offline, the ad layout is hidden instead of showing an empty slot.
            if (EUGeneralClass.isOnline(ViewSelectorActivity.this)){

                AdsProcess();

            }else {
                HideViews();
            }

        }else {
            HideViews();
        }

    }

    private void AdsProcess() {
        // A banner loads only when this flag is true. A missing key defaults to false, which hides
        // the layout.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)){
            LoadAdMobBannerAd();
        }else {
            HideViews();
        }
    }

    private void HideViews() {

        // Hiding with GONE also removes the layout's space from the screen, but any AdView already
        // inside it stays attached.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);

    }

    private void LoadAdMobBannerAd() {

        // A new request and a new AdView are created on each call, which happens once per resume.
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(ViewSelectorActivity.this);
        // Size and unit id are set before loadAd, because the request is made using those values.
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // Clearing the layout first means repeated resumes replace the earlier banner, so at most
        // one AdView is ever inside the layout.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);

    }

    private AdSize getAdSize() {
        // Asks for an anchored adaptive banner as wide as the screen in dp. On a 360dp-wide
        // portrait screen, the banner is sized for 360dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ViewSelectorActivity.this,
                getResources().getConfiguration().screenWidthDp);
    }

    private void BedroomWall() {

        // No extras are put on the Intent. The target activity can read the choice only from the
        // static AppHelper fields.
        startActivity(new Intent(ViewSelectorActivity.this, BedroomColorActivity.class));
        // Called right after startActivity so that Bungee's zoom transition applies to this
        // launch.
        Bungee.zoom(ViewSelectorActivity.this);

    }

    private void OfficeWall() {

        startActivity(new Intent(ViewSelectorActivity.this, OfficeColorActivity.class));
        Bungee.zoom(ViewSelectorActivity.this);

    }

    private void LivingWall() {

        startActivity(new Intent(ViewSelectorActivity.this, LivingRoomColorActivity.class));
        Bungee.zoom(ViewSelectorActivity.this);

    }

    private void KitchenWall() {

        startActivity(new Intent(ViewSelectorActivity.this, KitchenColorActivity.class));
        Bungee.zoom(ViewSelectorActivity.this);

    }

    private void DoubleWall() {

        startActivity(new Intent(ViewSelectorActivity.this, DoubleWallColorActivity.class));
        Bungee.zoom(ViewSelectorActivity.this);

    }

    private void SingleWall() {

        // Same pattern as the other five launchers: the target class is the only thing that
        // differs, and this screen is not finished, so it stays on the back stack.
        startActivity(new Intent(ViewSelectorActivity.this, SingleWallColorActivity.class));
        Bungee.zoom(ViewSelectorActivity.this);

    }
}
