package jad.interior.wallpaint.visualizer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import spencerstudios.com.bungeelib.Bungee;

/**
 * The start screen. The scene types and the saved pictures need the storage permission, which is
 * asked for first; the interior ideas open at once.
 */
public class MainActivity extends AppCompatActivity {

    Button btn_start, btn_my_creation, btn_interior_idea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // PermissionClass keeps this screen for its static calls.
        new PermissionClass(this);
        SetView();
    }

    private void SetView() {
        btn_start = findViewById(R.id.btn_start);
        btn_my_creation = findViewById(R.id.btn_my_creation);
        btn_interior_idea = findViewById(R.id.btn_interior_idea);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StorageScreen(SelectOptionActivity.class);
            }
        });

        btn_my_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StorageScreen(MyCreationActivity.class);
            }
        });

        btn_interior_idea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NextScreen(InteriorIdeaActivity.class);
            }
        });
    }

    /**
     * A denial that Android will no longer ask about again leaves only the app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionClass.REQUEST_CODE_PERMISSION) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED && !PermissionClass.checkRequestPermissionRationale()) {
                    PermissionClass.openSettingDialog();
                    return;
                }
            }
        }
    }

    /**
     * Opens a screen that reads the saved pictures, or asks for the permission to read them.
     */
    private void StorageScreen(Class<?> screen) {
        if (PermissionClass.HasPermission()) {
            NextScreen(screen);
        } else {
            PermissionClass.RequestPermissions();
        }
    }

    private void NextScreen(Class<?> screen) {
        startActivity(new Intent(MainActivity.this, screen));
        Bungee.zoom(MainActivity.this);
    }
}
