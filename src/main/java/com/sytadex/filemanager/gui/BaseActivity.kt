/*
 * Hosts the main screen of a browser for folders and audio/video files: a main list fragment
 * between left and right sliding menus, with a custom action bar whose buttons open the menus,
 * cycle the sort and column settings and open a network stream dialog. onCreate sets up Prefs, the
 * layout, the sliding menu and the action bar, resets the grid counters and only then checks
 * storage write permission. bootApp runs the first sort and column update, either at once or after
 * EasyPermissions reports the grant, while a refusal finishes the activity. The companion keeps
 * the grid counters and fragments as static state, together with helpers that list a directory or
 * test it for directories and audio/video files.
 */
package com.sytadex.filemanager.gui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Patterns
import android.support.v7.app.ActionBar
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.MDRootLayout
import com.sytadex.filemanager.gui.animation.AnimationView
import com.sytadex.filemanager.gui.fragments.LeftSideListFragment
import com.sytadex.filemanager.gui.fragments.MainListFragment
import com.sytadex.filemanager.gui.fragments.RightSideListFragment
import com.sytadex.filemanager.gui.model.TargetObject
import com.sytadex.filemanager.util.isMimeType
import com.sytadex.filemanager.util.device.DeviceInfo
import com.sytadex.filemanager.util.media.MimeType
import com.sytadex.mediaplayer.play.Play
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity
import com.pixplicity.easyprefs.library.Prefs

import java.io.File

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

/**
 * Implements both EasyPermissions callback interfaces so that the permission outcome comes back to
 * the four callbacks below.
 */
class BaseActivity : SlidingFragmentActivity(), EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * State here is static and shared by every instance; each call to setupSlidingMenu replaces
     * the three fragment references with new objects.
     */
    companion object {
        private lateinit var leftSideListFragment: LeftSideListFragment
        private lateinit var rightSideListFragment: RightSideListFragment
        private lateinit var mainListFragment: MainListFragment
        
        var GRID_SORT_TYPE_COLUMN = 0
        /**
         * Column-count code that updateNumberColumnGrid cycles through 1 to 4; 0 means no update
         * has run since onCreate.
         */
        var GRID_NUMBER_COLUMN = 0
        /**
         * Sort code that updateSortGrid cycles through 1 to 6; the long-press toast and the sort
         * icon both read it.
         */
        var GRID_SORT_COLUMN = 0
        
        /**
         * Counts the segments of a split path, not only parent directories. Only trailing empty
         * segments are dropped, so a leading slash still counts one: "/a/b" splits to "", "a", "b"
         * and gives 3, and "/a/b/" also gives 3.
         */
        fun getNumberParentDirectory(path: String): Int {
            var i = 0
            for (t in path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                i++
            }
            return i
        }
        
        /**
         * path must name a listable directory, because File.listFiles() returns null otherwise.
         * Directories are always kept, whatever they hold, and other files are kept only when
         * isMimeType accepts their absolute path as VIDEO or AUDIO.
         */
        fun getFilesFromPath(path: String): MutableList<TargetObject> {
            val cur = File(path)
            val files = cur.listFiles()
            // Entries keep the order listFiles returns, since nothing is sorted here, and each is
            // wrapped with 0 and false. The result is a new ArrayList that the caller may change.
            return ArrayList<TargetObject>(files
                    .filter { isMimeType(it.absolutePath, MimeType.VIDEO, MimeType.AUDIO) || it.isDirectory }
                    .map { TargetObject(it, 0, false) })
        }
        
        /**
         * Uses the same filter as getFilesFromPath, so any subdirectory, even an empty one, makes
         * this true. A directory whose listing the system refuses makes it false.
         */
        fun containsMediaFilesFromPath(path: String): Boolean {
            val cur = File(path)
            // listFiles returns null for a path that is not a readable directory, so such a path
            // counts as holding no media.
            val files = cur.listFiles() ?: return false
            val containsMedia = files
                    .filter { isMimeType(it.absolutePath, MimeType.VIDEO, MimeType.AUDIO) || it.isDirectory }
            return containsMedia.isNotEmpty()
        }
    }

    /**
     * Both are set to this in onCreate, and the click and menu listeners read them, so those
     * listeners only work after onCreate.
     */
    private lateinit var mContext: Activity
    private lateinit var mActivity: Activity

    private val animationView = AnimationView<View>()

    /**
     * Set by the first back press and cleared by a delayed post 2000 ms later; see onBackPressed.
     */
    private var doubleBackToExitPressedOnce: Boolean = false
    internal val handler = Handler()

    /**
     * Reads the custom view that setupActionBar installs, so every method that uses it, bootApp
     * included, has to run after setupActionBar.
     */
    private val actionBarView: View
        get() {
            val actionBar = supportActionBar!!
            return actionBar.customView
        }
    private var actionBar: ActionBar? = null

    /**
     * After the framework result is passed to super, EasyPermissions gets it and calls
     * onPermissionsGranted or onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Nothing to do when the rationale is accepted, because the grant or denial still arrives
     * later through the callbacks below.
     */
    override fun onRationaleAccepted(requestCode: Int) {}

    /**
     * Declining the rationale closes the screen without bootApp ever running.
     */
    override fun onRationaleDenied(requestCode: Int) {
        finish()
    }

    /**
     * requestCode is ignored; the only request made in this class uses code 1.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        bootApp()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // With the permission denied the activity finishes right after the toast, so the lists
        // never load.
        Toast.makeText(this, "\uD83D\uDCC1 Storage permission is required.", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * The order matters: the sliding menu and the action bar must exist before checkPermission,
     * because bootApp may run at once and then reads the action bar views.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Configures the Prefs library with the package name as its preferences name and
        // MODE_PRIVATE, ahead of every other step in onCreate.
        Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(packageName)
                .setUseDefaultSharedPreference(true)
                .build()

        setContentView(R.layout.activity_base)

        mContext = this
        mActivity = this

        actionBar = supportActionBar

        setupSlidingMenu()
        setupActionBar()

        // Resetting both counters to 0 means the first updateSortGrid and updateNumberColumnGrid
        // each land on 1, even if static values remain from an earlier instance.
        GRID_NUMBER_COLUMN = 0
        GRID_SORT_COLUMN = 0

        // Runs last; it either boots at once or waits for the permission callbacks.
        checkPermission()
    }

    private fun checkPermission() {

        // Only write access is requested; the check uses the same single-entry array as the
        // request.
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Permission already held: boot straight away, with no dialog and no callback.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            bootApp()
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(PermissionRequest.Builder(this, 1, perms.first())
                    .setRationale("\uD83D\uDCC1 Storage permission required")
                    .setPositiveButtonText("OK").setNegativeButtonText("Deny").setTheme(R.style.Base_Theme_AppCompat_Light_Dialog)
                    .build())
        }
    }

    /**
     * Each update steps its counter from 0 to 1, which sets the first sort icon and column layout
     * and notifies the list adapter.
     */
    private fun bootApp() {

        updateSortGrid()
        updateNumberColumnGrid()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_base, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the about entry is handled here; every other item goes to the superclass.
        if (item.itemId == R.id.action_about) {
            showAboutDialog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Exit needs two presses within 2000 ms: the first only sets the flag and shows a toast, and
     * the second then reaches super.onBackPressed.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        this.doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show()
        // The new Handler posts to the main looper; if no second press comes within 2000 ms the
        // flag clears and the next press starts over.
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    private fun setupActionBar() {

        val actionBar = supportActionBar!!

        // DISPLAY_SHOW_CUSTOM alone replaces the default title and home layout with the inflated
        // layout attached at the end of this method.
        actionBar.navigationMode = ActionBar.NAVIGATION_MODE_STANDARD
        actionBar.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM

        actionBar.setDisplayHomeAsUpEnabled(false)

        // Inflated with no parent; the MATCH_PARENT params passed to setCustomView at the end give
        // its size.
        val v = layoutInflater.inflate(R.layout.actionbar_layout, null)
        val params = ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT)

        v.findViewById<View>(R.id.home_framelayout).setOnClickListener {

            // If the left menu is open, toggle closes it; otherwise showMenu opens it.
            val sm = slidingMenu

            if (sm.isMenuShowing) {
                slidingMenu.toggle()
            } else {
                slidingMenu.showMenu()
            }

        }

        v.findViewById<View>(R.id.organizor_framelayout).setOnClickListener { updateNumberColumnGrid() }


        // Opens or closes the right-hand (secondary) menu and animates the seven drawer icons on
        // the way in.
        v.findViewById<View>(R.id.loading_framelayout).setOnClickListener {

            val image7View = actionBarView.findViewById<View>(R.id.drawer_imageview_7)
            val image6View = actionBarView.findViewById<View>(R.id.drawer_imageview_6)
            val image5View = actionBarView.findViewById<View>(R.id.drawer_imageview_5)
            val image4View = actionBarView.findViewById<View>(R.id.drawer_imageview_4)
            val image3View = actionBarView.findViewById<View>(R.id.drawer_imageview_3)
            val image2View = actionBarView.findViewById<View>(R.id.drawer_imageview_2)
            val image1View = actionBarView.findViewById<View>(R.id.drawer_imageview_1)

            val viewTables = arrayOf(image7View, image6View, image5View, image4View, image3View, image2View, image1View)

            val sm = slidingMenu
            // The animation plays only when opening; when the secondary menu is already showing,
            // toggle closes it with no drawer animation.
            if (!sm.isSecondaryMenuShowing) {
                animationView.rotateTransLauncher(mActivity, viewTables, 150, 3000, 0f, 360f, 1, 0f, 0f, 0)
                showSecondaryMenu()
            } else {
                slidingMenu.toggle()
            }
        }

        v.findViewById<View>(R.id.sort_framelayout).setOnClickListener { updateSortGrid() }

        // A long press only reports the current sort code; at 0 or outside 1 to 6 no toast
        // appears.
        v.findViewById<View>(R.id.sort_framelayout).setOnLongClickListener {
            when (GRID_SORT_COLUMN) {
                1 -> Toast.makeText(mActivity, "Sort as alphabetical_descendant_order", Toast.LENGTH_SHORT).show()
                2 -> Toast.makeText(mActivity, "Sort as alphabetical_ascendant_order", Toast.LENGTH_SHORT).show()
                3 -> Toast.makeText(mActivity, "Sort as size_descendant_order", Toast.LENGTH_SHORT).show()
                4 -> Toast.makeText(mActivity, "Sort as size_ascendant_order", Toast.LENGTH_SHORT).show()
                5 -> Toast.makeText(mActivity, "Sort as lastmodification_descendant_order", Toast.LENGTH_SHORT).show()
                6 -> Toast.makeText(mActivity, "Sort as lastmodification_ascendant_order", Toast.LENGTH_SHORT).show()
            }
            // Returning true consumes the long press, so the click listener does not also fire and
            // advance the sort.
            true
        }

        // The network button opens the URL dialog; attaching the custom view last means every
        // listener is in place before it shows.
        v.findViewById<View>(R.id.network_framelayout).setOnClickListener { showInputDialog() }
        actionBar.setCustomView(v, params)

    }

    /**
     * The URL is checked twice: once against the clipboard when prefilling, and again against
     * WEB_URL when the user submits.
     */
    private fun showInputDialog() {

        // The dialog is prefilled only when the first clipboard item matches WEB_URL. An empty
        // clipboard, or a first item that holds no text or does not match, leaves the field empty.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The anonymous object groups the clipboard values; primaryClip is read once and both
        // fields reuse that same ClipData.
        val s = object {
            val clipData = clipboard.primaryClip
            val haveDataClip = clipData?.run {
                if (itemCount <= 0) false
                else Patterns.WEB_URL.matcher(getItemAt(0).text ?: "").matches()
            } ?: false
            // The item text is converted to a String only when the match above succeeded; every
            // other path yields "".
            val clippedTextURL = if (haveDataClip) clipData?.run { getItemAt(0).text?.toString() } ?: "" else ""
        }
        val prefillText = s.clippedTextURL
        val dialog = MaterialDialog.Builder(this)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .btnStackedGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.START)
                .buttonsGravity(GravityEnum.CENTER)
                .title(R.string.network_media_stream)
                .positiveText("Ok   ")
                .neutralText("Cancel")
                .onNeutral { dialog, _ -> dialog.dismiss() }
                .inputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE)
                .input("http://www.example.com/video.mp4", prefillText) { _, input ->
                    if (!Patterns.WEB_URL.matcher(input).matches()) {
                        // Input that fails WEB_URL shows a toast and returns, so no player is
                        // started.
                        Toast.makeText(mContext, "Invalid input", Toast.LENGTH_SHORT).show()
                        return@input
                    }

                    // Hands the URL to the Play activity as a view request;
                    // FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing Play instance in this task
                    // to the front instead of starting a second one.
                    val intent = Intent(this@BaseActivity, Play::class.java)

                    intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    intent.action = Intent.ACTION_VIEW
                    // setDataAndType sets both at once; calling setData and setType separately
                    // would let one clear the other.
                    intent.setDataAndType(Uri.parse(input.toString()), "video/*")

                    startActivity(intent)
                }
                .show()

        // After show, the input field is made multi-line so a long URL wraps instead of scrolling
        // on one line.
        val source = dialog.inputEditText
        source?.apply { setSingleLine(false) }

        // For wear device
        if (DeviceInfo.isDeviceWearable(packageManager)) {
            // Wearable screens get a full-window dialog, but its root layout's height is capped at
            // 400.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Depends on the MDRootLayout being exactly three parents above the edit text; the as
            // cast throws if the dialog layout differs or the field is missing.
            val viewGroup = dialog.inputEditText?.parent?.parent?.parent as MDRootLayout
            viewGroup.setMaxHeight(400) // set max height
        }

    }

    /**
     * Creates new fragment instances on every call and places the main list in content_frame, the
     * left list in the behind view and the right list in the secondary menu.
     */
    private fun setupSlidingMenu() {

        leftSideListFragment = LeftSideListFragment()
        rightSideListFragment = RightSideListFragment()
        mainListFragment = MainListFragment()

        // Init default main container
        supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, mainListFragment)
                .commit()

        val sm = slidingMenu

        // The behind layout has to be set before the transaction below that targets
        // content_frame_id, because that container comes from this layout.
        setBehindContentView(R.layout.side_left_window_content_frame)

        // customize the SlidingMenu
        setSlidingActionBarEnabled(false)
        sm.setShadowWidthRes(R.dimen.shadow_width)
        sm.setShadowDrawable(R.drawable.shadow)
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset)
        sm.setFadeDegree(0.55f)
        // LEFT_RIGHT enables both the primary (left) and secondary (right) menus; TOUCHMODE_NONE
        // below turns off swiping on the content, so the menus open only through the action bar
        // buttons.
        sm.mode = SlidingMenu.LEFT_RIGHT
        sm.touchModeAbove = SlidingMenu.TOUCHMODE_NONE

        // Register for menu events
        sm.setOnOpenListener {
            // When the left menu starts to open, the seven home icons are looked up in the action
            // bar and animated.
            val image7View = actionBarView.findViewById<View>(R.id.home_imageview_7)
            val image6View = actionBarView.findViewById<View>(R.id.home_imageview_6)
            val image5View = actionBarView.findViewById<View>(R.id.home_imageview_5)
            val image4View = actionBarView.findViewById<View>(R.id.home_imageview_4)
            val image3View = actionBarView.findViewById<View>(R.id.home_imageview_3)
            val image2View = actionBarView.findViewById<View>(R.id.home_imageview_2)
            val image1View = actionBarView.findViewById<View>(R.id.home_imageview_1)
            val tables = arrayOf(
                    image7View,
                    image6View,
                    image5View,
                    image4View,
                    image3View,
                    image2View,
                    image1View
            )
            // The close listener below runs the same call with the rotation and translation start
            // and end values swapped (270 to 0, -15 to 0), so one open and one close bring the
            // icons back to rest.
            animationView.rotateTransLauncher(mActivity, tables, 50, 150, 0f, 270f, 0, 0f, -15f, 0)
            System.out.println("---//> menu OPEN")
        }

        sm.setOnOpenedListener { println("---//> menu OPENED") }
        sm.setOnCloseListener {
            val image7View = actionBarView.findViewById<View>(R.id.home_imageview_7)
            val image6View = actionBarView.findViewById<View>(R.id.home_imageview_6)
            val image5View = actionBarView.findViewById<View>(R.id.home_imageview_5)
            val image4View = actionBarView.findViewById<View>(R.id.home_imageview_4)
            val image3View = actionBarView.findViewById<View>(R.id.home_imageview_3)
            val image2View = actionBarView.findViewById<View>(R.id.home_imageview_2)
            val image1View = actionBarView.findViewById<View>(R.id.home_imageview_1)
            val tables = arrayOf(
                    image7View,
                    image6View,
                    image5View,
                    image4View,
                    image3View,
                    image2View,
                    image1View
            )
            animationView.rotateTransLauncher(mActivity, tables, 50, 150, 270f, 0f, 0, -15f, 0f, 0)
            println("---//> menu CLOSE")
        }
        sm.setOnClosedListener { println("---//> menu CLOSED") }

        // Fragment transaction left menu
        supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame_id, leftSideListFragment)
                .commit()

        // Fragment transaction Second menu

        sm.setSecondaryOnOpenListner {  }
        // The secondary layout has to be in place before the transaction below replaces
        // content_frame_id_two with the right list.
        sm.setSecondaryMenu(R.layout.side_right_window_content_frame)
        sm.setSecondaryShadowDrawable(R.drawable.shadowright)

        supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame_id_two, rightSideListFragment)
                .commit()

    }

    /**
     * The about dialog can be cancelled and its OK button does nothing beyond closing; once shown,
     * its fifteen icons are animated from the inflated view.
     */
    private fun showAboutDialog() {

        val layoutInflater = LayoutInflater.from(this)
        val viewParent = layoutInflater.inflate(R.layout.about_dialog, null)
        val builderDialog = AlertDialog.Builder(this)
        builderDialog.setView(viewParent)
        builderDialog.setCancelable(true)
                .setPositiveButton("OK") { _, _ -> }
        builderDialog.create().show()

        // Passes the about view so the overload looks up the icons in the dialog and not in the
        // action bar.
        testAnimationSideMenu(viewParent)

    }

    /**
     * Animates the same seven action bar home icons that the sliding-menu listeners use, through
     * one full turn from 0 to 360.
     */
    private fun testAnimationSideMenu() {

        val image7View = actionBarView.findViewById<View>(R.id.home_imageview_7)
        val image6View = actionBarView.findViewById<View>(R.id.home_imageview_6)
        val image5View = actionBarView.findViewById<View>(R.id.home_imageview_5)
        val image4View = actionBarView.findViewById<View>(R.id.home_imageview_4)
        val image3View = actionBarView.findViewById<View>(R.id.home_imageview_3)
        val image2View = actionBarView.findViewById<View>(R.id.home_imageview_2)
        val image1View = actionBarView.findViewById<View>(R.id.home_imageview_1)

        val viewTables = arrayOf(image7View, image6View, image5View, image4View, image3View, image2View, image1View)

        animationView.rotateTransLauncher(mActivity, viewTables, 267, 6000, 0f, 360f, -1, 0f, 0f, 0)
    }

    @Suppress("SameParameterValue")
    private fun testAnimationSideMenu(viewParent: View) {

        val image15View = viewParent.findViewById<View>(R.id.home_imageview_15)
        val image14View = viewParent.findViewById<View>(R.id.home_imageview_14)
        val image13View = viewParent.findViewById<View>(R.id.home_imageview_13)
        val image12View = viewParent.findViewById<View>(R.id.home_imageview_12)
        val image11View = viewParent.findViewById<View>(R.id.home_imageview_11)
        val image10View = viewParent.findViewById<View>(R.id.home_imageview_10)
        val image9View = viewParent.findViewById<View>(R.id.home_imageview_9)
        val image8View = viewParent.findViewById<View>(R.id.home_imageview_8)
        val image7View = viewParent.findViewById<View>(R.id.home_imageview_7)
        val image6View = viewParent.findViewById<View>(R.id.home_imageview_6)
        val image5View = viewParent.findViewById<View>(R.id.home_imageview_5)
        val image4View = viewParent.findViewById<View>(R.id.home_imageview_4)
        val image3View = viewParent.findViewById<View>(R.id.home_imageview_3)
        val image2View = viewParent.findViewById<View>(R.id.home_imageview_2)
        val image1View = viewParent.findViewById<View>(R.id.home_imageview_1)

        val viewTables = arrayOf(image15View, image14View, image13View, image12View, image11View, image10View, image9View, image8View, image7View, image6View, image5View, image4View, image3View, image2View, image1View)

        animationView.rotateMultiScalesRotate(this, viewTables, 267, 6000, 0f, 360f, -1, 0f, 0f, 0)
    }

    /**
     * Advances the sort code, updates the letter on the second sort icon, flips the two sort icons
     * and asks the main list adapter to redraw.
     */
    fun updateSortGrid() {
        val sortImage1View = actionBarView.findViewById<View>(R.id.sort_imageview_1)
        val sortImage2View = actionBarView.findViewById<View>(R.id.sort_imageview_2)

        val tables = arrayOf(
                sortImage1View,
                sortImage2View
        )

        // The sort code steps through pairs: 1/2 alphabetical, 3/4 size, 5/6 last modification,
        // with descending before ascending as the long-press toast names them. After 6 the counter
        // wraps to 1. Values of 0 or less take the first branch.
        GRID_SORT_COLUMN = if (GRID_SORT_COLUMN < 6) GRID_SORT_COLUMN + 1 else 1

        // After the step above the code is in 1 to 6 unless it started below 0: -3 becomes -2 and
        // falls into the first branch, which shows the same "a" letter as code 1.
        when (GRID_SORT_COLUMN) {
            1, in(7..Integer.MAX_VALUE), in(Integer.MIN_VALUE..0) -> {
                actionBarView.findViewById<ImageView>(R.id.sort_imageview_2).setImageResource(R.drawable.sort_letter_a)
            }
            2 -> actionBarView.findViewById<ImageView>(R.id.sort_imageview_2).setImageResource(R.drawable.sort_letter_a)
            3 -> actionBarView.findViewById<ImageView>(R.id.sort_imageview_2).setImageResource(R.drawable.sort_letter_s)
            4 -> actionBarView.findViewById<ImageView>(R.id.sort_imageview_2).setImageResource(R.drawable.sort_letter_s)
            5 -> actionBarView.findViewById<ImageView>(R.id.sort_imageview_2).setImageResource(R.drawable.sort_letter_m)
            6 -> actionBarView.findViewById<ImageView>(R.id.sort_imageview_2).setImageResource(R.drawable.sort_letter_m)
        }

        // Odd codes pass false and even codes pass true: 3 gives false and 4 gives true. A
        // negative code such as -3 leaves remainder -1 and so also passes true.
        animationView.flipSort(tables, GRID_SORT_COLUMN % 2 != 1)

        // The null-safe call skips the refresh while hAdapter is null, so before that point only
        // the icons change.
        MainListFragment.hAdapter?.notifyDataSetChanged()
    }

    /**
     * Cycles the column code 1, 2, 3, 4, 1…; starting from 0 it becomes 1, and 4 wraps back to 1.
     */
    fun updateNumberColumnGrid() {
        GRID_NUMBER_COLUMN = if (GRID_NUMBER_COLUMN < 4) GRID_NUMBER_COLUMN + 1 else 1
        // The adapter is notified before the icon animation is chosen, so the list redraws with
        // the new code even if no branch below matches.
        MainListFragment.hAdapter?.notifyDataSetChanged()
        val view1View = actionBarView.findViewById<View>(R.id.organizor_imageview_1)
        val view2View = actionBarView.findViewById<View>(R.id.organizor_imageview_2)
        val view3View = actionBarView.findViewById<View>(R.id.organizor_imageview_3)
        val view4View = actionBarView.findViewById<View>(R.id.organizor_imageview_4)

        val viewTables = arrayOf<View>(view1View, view2View, view3View, view4View)

        // The when has no else branch, so a code outside 1 to 4 animates nothing; that only
        // happens when the counter was below 0 before the step.
        when (GRID_NUMBER_COLUMN) {
            1 -> animationView.animateGridOne(viewTables)
            2 -> animationView.animateGridTwo(viewTables)
            3 -> animationView.animateGridThree(viewTables)
            4 -> animationView.animateGridFour(viewTables)
        }
    }

}
