package urdu.keyboard.urdukeyboard.inputmethod.keyboard

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import urdu.keyboard.urdukeyboard.R
import urdu.keyboard.urdukeyboard.activities.MainActivity

class IMESettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val drawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.ic_backarrow)
        toolbar.navigationIcon = drawable
        // Navigation starts MainActivity and finishes, so it never falls back to whatever screen
        // was underneath.
        toolbar.setNavigationOnClickListener {
            startActivity(Intent(this@IMESettingsActivity, MainActivity::class.java))
            finish()
        }
        val settingsFragment = SettingsFragment()
        val fragmentManager: FragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().replace(R.id.settings_content, settingsFragment).commit()
    }

    /**
     * Returning false means no options menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return false
    }

    /**
     * Back behaves like the toolbar arrow and always lands on MainActivity.
     */
    override fun onBackPressed() {
        startActivity(Intent(this@IMESettingsActivity, MainActivity::class.java))
        finish()
    }
}
