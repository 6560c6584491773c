/*
 * Hosts SettingsFragment under a toolbar with a back arrow. The toolbar's navigation click and the
 * back button both start MainActivity and then finish this activity, so leaving settings goes to
 * MainActivity instead of whatever screen was below.
 */
package urdu.keyboard.urdukeyboard.inputmethod.keyboard

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import urdu.keyboard.urdukeyboard.R
import urdu.keyboard.urdukeyboard.activities.MainActivity

class IMESettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_backarrow)
        toolbar.setNavigationOnClickListener {
            startActivity(Intent(this@IMESettingsActivity, MainActivity::class.java))
            finish()
        }
        // replace puts the fragment into the settings_content container, replacing whatever was
        // there.
        supportFragmentManager.beginTransaction().replace(R.id.settings_content, SettingsFragment()).commit()
    }

    /**
     * Returning false means no options menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return false
    }

    override fun onBackPressed() {
        startActivity(Intent(this@IMESettingsActivity, MainActivity::class.java))
        finish()
    }
}
