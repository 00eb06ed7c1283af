/*
 * Shows a thank-you screen whose OK button opens MainActivity and then finishes this activity.
 */
package ru.obmeto.mocklocations.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import ru.obmeto.mocklocations.MainActivity
import ru.obmeto.mocklocations.R

class ThankYouPurchaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thank_you_purchase)
        val okBt = findViewById<Button>(R.id.thank_you_purchase_ok_bt)
        okBt.setOnClickListener {
            //По кнопке просто возвращаемся в MainActivity
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            // Finishing keeps this screen off the back stack behind MainActivity.
            finish()
        }
    }
}
