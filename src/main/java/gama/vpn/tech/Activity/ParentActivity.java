package gama.vpn.tech.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * AppCompat base of the app's activities.
 */
public class ParentActivity extends AppCompatActivity {
}
