/*
 * Hosts four tab fragments under a bottom navigation bar and switches between them by hiding the
 * previous one and showing the chosen one in a single transaction. onCreate sets the layout, wires
 * the navigation listener, then fills the fragment list and shows tab 0. setPos and selectTab only
 * set the bar's selected item, and that fires the listener, which calls setFragmentPosition.
 * lastIndex is the shared state telling each switch which fragment to hide. Launch shows one ad
 * picked at random, and the back key shows an interstitial plus an exit dialog.
 */
package com.bradaria.film.act

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.bradaria.film.R
import com.bradaria.film.ad.AdNet
import com.bradaria.film.ad.AdSdk
import com.bradaria.film.main.MineFragment
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.umeng.commonsdk.UMConfigure
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

class MainActivity : BaseActivity() {

    /**
     * Read and written only through isGrant() and setGrant().
     */
    private var isGrant = false

    private val mFragments = mutableListOf<Fragment>()

    /**
     * Builds a new formatter on each call with the default locale, so the result is always 19
     * characters, from year to seconds.
     */
    fun getTime(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
    }

    fun isGrant(): Boolean {
        return isGrant
    }

    fun setGrant(grant: Boolean) {
        isGrant = grant
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The layout must be set first because initBottomNavigation looks up nav_bar and initData's
     * setFragmentPosition(0) adds into fragment_content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initDrawWidget()
        initBottomNavigation()
        initData()
        UMConfigure.init(
            this, "YOUR_UMENG_APP_KEY", "huawei美剧影视快讯", UMConfigure.DEVICE_TYPE_PHONE,
            null
        ) //友盟统计
        // A coin flip, so about half of launches show an interstitial and the rest a rewarded ad.
        if (Random().nextBoolean()) {
            AdSdk.getInstance().showInterAd(this)
        } else {
            AdSdk.getInstance().showReward(this)
        }
    }

    private fun initDrawWidget() {
    }

    /**
     * Fragments the manager restored after recreation are removed first so fresh instances do not
     * stack over old ones; list order fixes the indices 0 to 3 that match menu1 to menu4.
     */
    private fun initData() {
        if (supportFragmentManager.fragments.size > 0) {
            val fragmentList = supportFragmentManager.fragments
            for (fragment in fragmentList) {
                supportFragmentManager.beginTransaction().remove(fragment).commit()
            }
        }
        mFragments.clear()
        mFragments.add(NewHomeFragment())
        mFragments.add(MVideoFragment())
        mFragments.add(RecordedFragment())
        mFragments.add(MineFragment())
        setFragmentPosition(0)
    }

    /**
     * super is never called, so the activity only closes through the dialog's exit action.
     */
    override fun onBackPressed() {
        showInterstitialAdWhenExit()
    }

    // 当点击退出时，弹出插屏广告
    private fun showInterstitialAdWhenExit() {

        // The interstitial is skipped when AdNet.adLimit is true, but the dialog is shown either
        // way.
        if(!AdNet.adLimit){
            AdSdk.getInstance().showInterAd(this)
        }

        val builder = QMUIDialog.MessageDialogBuilder(this)
        builder.setMessage("是否要退出当前应用？")
            .addAction(QMUIDialogAction("取消") { dialog, _ -> dialog.dismiss() })
            .addAction(QMUIDialogAction("退出") { dialog, _ ->
                dialog.dismiss()
                // Finishes with the exit transition, then ends the process 500 ms later so the
                // transition has time to run.
                ActivityCompat.finishAfterTransition(this)
                Handler().postDelayed({
                    System.exit(0)
                }, 500)
            })
        builder.create().show()
    }

    /**
     * Starts at 0 to match the tab that initData shows first.
     */
    private var lastIndex = 0


    private var vibrating = false
    private var vibrator: Vibrator? = null // 震动器

    private fun initBottomNavigation() {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.nav_bar)

        bottomNavigationView.labelVisibilityMode =
            NavigationBarView.LABEL_VISIBILITY_LABELED
        // Returns true for every item so the bar marks it selected; an id outside menu1 to menu4
        // leaves the content unchanged.
        bottomNavigationView.setOnNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu1 -> {
                    setFragmentPosition(0)
                }
                R.id.menu2 -> {
                    setFragmentPosition(1)
                }
                R.id.menu3 -> {
                    setFragmentPosition(2)
                }
                R.id.menu4 -> {
                    setFragmentPosition(3)
                }
            }
            true
        }
    }

    /**
     * Example: going from tab 0 to 2 hides mFragments[0], adds mFragments[2] if it is not yet
     * attached, and shows it. Picking the current tab hides and shows the same fragment, so it
     * stays visible. position must be 0 to 3 or the list lookup throws. commitAllowingStateLoss
     * lets the switch go through even after state is saved.
     */
    private fun setFragmentPosition(position: Int) {
        val ft = supportFragmentManager.beginTransaction()
        val currentFragment = mFragments[position]
        val lastFragment = mFragments[lastIndex]
        lastIndex = position
        ft.hide(lastFragment)
        // Each fragment is added only once; after that it is only hidden or shown, which keeps its
        // view state.
        if (!currentFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .remove(currentFragment)
                .commit()
            ft.add(R.id.fragment_content, currentFragment)
        }


        ft.show(currentFragment)
        ft.commitAllowingStateLoss()
    }

    /**
     * Maps 0 to 3 onto the menu items; any other value does nothing.
     */
    fun setPos(pos: Int) {
        when (pos) {
            0 -> findViewById<BottomNavigationView>(R.id.nav_bar).selectedItemId = R.id.menu1
            1 -> findViewById<BottomNavigationView>(R.id.nav_bar).selectedItemId = R.id.menu2

            2 -> findViewById<BottomNavigationView>(R.id.nav_bar).selectedItemId = R.id.menu3

            3 -> findViewById<BottomNavigationView>(R.id.nav_bar).selectedItemId = R.id.menu4

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Handles only 0 to 2, so 3 or any other value leaves the tab unchanged.
     */
    fun selectTab(i: Int) {
        when (i) {
            0 -> {
                findViewById<BottomNavigationView>(R.id.nav_bar).selectedItemId = R.id.menu1
            }
            1 -> {

                findViewById<BottomNavigationView>(R.id.nav_bar).selectedItemId = R.id.menu2
            }
            2 -> {
                findViewById<BottomNavigationView>(R.id.nav_bar).selectedItemId = R.id.menu3
            }
        }
    }

}
