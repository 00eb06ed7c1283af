/*
 * Lets the user choose a donation amount on a seek bar and buy it through the shared
 * BillingRepository. onCreate binds the views and shows a progress bar, then subscribes to the
 * repository's LiveData. When the donate SKU list arrives, the seek bar and price replace the
 * spinner. Each seek bar position stores the matching SKU as the repository's current one, and its
 * price is then displayed. A purchase event of true shows the thank-you layout.
 */
package ru.obmeto.mocklocations.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.android.billingclient.api.SkuDetails
import ru.obmeto.mocklocations.R
import ru.obmeto.mocklocations.core2016.BillingRepository
import ru.obmeto.mocklocations.core2016.L

class DonateActivity : AppCompatActivity() {

    private lateinit var donateSeekBar: SeekBar
    private lateinit var donatePriceTv: TextView
    private lateinit var donateProgressBar: ProgressBar
    private lateinit var thanksLayout: ConstraintLayout
    private lateinit var donateBt: Button
    private lateinit var cancelBt: Button
    private lateinit var okBt: Button


    /**
     * Maps the selected SKU to a seek bar index, falling back to 0 when nothing matches; e.g. with
     * three SKUs and the second selected it returns 1, with none selected it returns 0.
     */
    fun getSeekBarPosition(skuDetails: SkuDetails?, skuDetailsList: List<SkuDetails>) : Int {
        val index = skuDetailsList.indexOfFirst { it == skuDetails }
        if (index < 0) return 0
        return index
    }

    fun showPrice(skuDetails: SkuDetails) {
        donatePriceTv.text = skuDetails.price.toString()
    }

    private fun showProgressBar() {
        donateProgressBar.visibility = View.VISIBLE
        donatePriceTv.visibility = View.INVISIBLE
        donateSeekBar.visibility = View.INVISIBLE
    }
    fun showSeekBarAndPrice() {
        donateProgressBar.visibility = View.INVISIBLE
        donatePriceTv.visibility = View.VISIBLE
        donateSeekBar.visibility = View.VISIBLE
    }

    /**
     * Nothing in this activity hides the layout again once it is shown.
     */
    private fun showThankYou() {
        //Показываем лежащий на активити ConstraintLayout с надписью Спасибо
        thanksLayout.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_donate)

        val billingRepository = BillingRepository.getInstance(application)

        //Интерфейс
        donateSeekBar = findViewById(R.id.donate_seek_bar)
        donatePriceTv = findViewById(R.id.donate_price_text_view)
        donateProgressBar = findViewById(R.id.donate_progress_bar)
        donateBt = findViewById(R.id.button_donate)
        donateBt.setOnClickListener {
            // The seek bar listener below is what stores the chosen SKU in the repository before
            // this click.
            billingRepository.buyCurrentDonateSku(this)
        }
        cancelBt = findViewById(R.id.button_cancel_donate)
        cancelBt.setOnClickListener {
            finish()
        }

        okBt = findViewById(R.id.button_donate_ok)
        okBt.setOnClickListener {
            finish()
        }

        thanksLayout = findViewById(R.id.donate_thanks_layout)
        // Stays in this loading state until a donate SKU list is observed; if donateSkuDetails is
        // null no observer is added and the spinner remains.
        showProgressBar()



        billingRepository.startWork(this)

        billingRepository.skuDetails.observe(this, Observer { skus ->
            L.d("!!!Загрузили СКУ $skus")
        })
        billingRepository.ownedPurchases.observe(this, {
            L.d("!!! Имеющиеся покупки $it")
            it?.let {
                for (purchase in it) {
                    L.d("Purchase ${purchase.orderId} state ${purchase.purchaseState}")
                }
            }
        })

        billingRepository.donateSkuDetails?.observe(this, { donateSkuDetailsList ->
            if (donateSkuDetailsList == null) return@observe
            showSeekBarAndPrice()
            //Отобразить данные из donateSkuDetails в SeekBar
            donateSeekBar.max = donateSkuDetailsList.size - 1
            // For the first list the listener is attached only afterwards, so this initial
            // placement does not write back to the repository.
            donateSeekBar.progress =
                getSeekBarPosition(billingRepository.currentSkuDetails.value, donateSkuDetailsList)
            //Если текущий skuDetails ещё не выбран, показываем цену первого
            if (billingRepository.currentSkuDetails.value == null) {
                // No current SKU means the currentSkuDetails observer has not supplied a price, so
                // the first SKU's price is shown directly.
                showPrice(donateSkuDetailsList[0])
            }

            //Вешаем обработчики на SeekBar
            donateSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    //Запоминаем текущий выбранный skuDetails в billingRepository
                    billingRepository.setCurrentSkuDetails(donateSkuDetailsList[progress])
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })
        })


        //Вешаем обработчик на изменение currentSkuDetails - отображаем цену в price_tv

        billingRepository.currentSkuDetails.observe(this, { currentDonateSkuDetails ->
            showPrice(currentDonateSkuDetails)
        })

        //Когда пользователь сделал покупку сказать ему спасибо
        billingRepository.donatePurchasedEvent.observe(this, {
            // Comparing with true also skips a null value, not only false.
            if (it == true) {
                showThankYou()
            }
        })
    }

}
