/*
 * Acts as the app-wide Application object. It keeps user settings, rating-prompt counters, recipe
 * and article favourites and data version numbers in one private preferences file, and it parses
 * the recipe catalogue from a JSON file in internal storage on demand. Each accessor opens the
 * preferences again rather than caching them; only adsRemoved and the favourite-article set live
 * in memory, and each has its own load and save calls. It also offers network checks, image-cache
 * clearing, store links and small date and random helpers.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import androidx.multidex.MultiDex
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.sylanix.apps.tamil.nila.samayal.data.Recipe
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Date
import java.util.Random
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the shared preference accessors, recipe loading from a JSON file in internal storage, and
 * a few device helpers. Every preference lives in the single "sylanix.reader.pref" file, so each
 * key name below must stay unique within it.
 */
class SamayalApplication : Application(){

    /**
     * Filled from preferences in onCreate and kept in step by setAdsRemoved, so reading it avoids
     * a preferences lookup.
     */
    var adsRemoved: Boolean = false
    var recipe: Recipe? = null
    /**
     * Kept only in memory: changes reach storage only through saveFavoriteArticles, and stored
     * entries appear here only after loadFavouriteArticles.
     */
    private val favoriteArticles: MutableSet<String> = mutableSetOf()
    /**
     * Returns the live mutable set itself, so callers add and remove entries in place.
     */
    fun getFavoriteArticles() = favoriteArticles

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex must be installed before any class from a secondary dex file is loaded, which
        // is why this runs here and not in onCreate.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Caches the stored flag once per process start.
        adsRemoved = isAdsRemoved()
    }

    /**
     * Returns true when the rating prompt should appear, using a call counter that resets after
     * each prompt. Trace after an upgrade: the first call stores the version and sets the counter
     * to 1 (false), the second raises it to 2 (false), the third sees 2 > 1, resets it to 0 and
     * returns true. The cycle then repeats every third call until the user has rated or denied.
     */
    fun canRatingNowShown(): Boolean{
        var prefs = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        var versionNo = prefs.getInt("PrefAppCurrentVersionNo", 0)

        var info = packageManager.getPackageInfo(packageName, 0)
        // From API 28 the long version code is read and cut to its lower 32 bits; older devices
        // use the deprecated int field.
        val currentVersionNo= if (Build.VERSION.SDK_INT >= 28)
            info.longVersionCode.toInt()
        else
            @Suppress("DEPRECATION")
            info.versionCode

        // A stored version of 0 (nothing saved yet) also lands here, so a fresh install is treated
        // like an upgrade.
        if(currentVersionNo > versionNo){
            // This must run before setTotalTimesPlayed(1): the reset writes 0 to the counter, and
            // the later call overwrites it with 1. It also stores the current version, so later
            // calls take the else branch.
            resetRateusParams()
            setTotalTimesPlayed(1)
            resetNotificationPreferences()
        }
        else {
            val hasUserRated = prefs.getBoolean("PrefRateUsHasUserRated", false)
            val hasUserDenied = prefs.getBoolean("PrefRateUsHasUserDenied", false)

            // Ask only when the user has neither rated nor denied yet
            var counterNo = prefs.getInt("PrefRateUsTotalTimesOpened", 0)
            // The counter must reach 2 before the prompt shows, so the call that writes 1 after an
            // upgrade never prompts.
            if(!hasUserRated && !hasUserDenied && counterNo > 1){
                resetTotalTimesPlayed()//reset and return true
                return true
            }
            else {
                // This branch also runs after the user has rated or denied, so the counter keeps
                // growing but never triggers a prompt.
                setTotalTimesPlayed(prefs.getInt("PrefRateUsTotalTimesOpened", 0) + 1)
            }
        }

        return false
    }

    private fun resetNotificationPreferences(){
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        // Clears both flags so that the first-install and promo-notification logic run again after
        // an upgrade.
        editor.putBoolean("PrefFirstTimeInstall", false).apply()
        editor.putBoolean("IS_NOTIf_PROMO_SHOWN", false).apply()//reset
        editor.apply()
    }

    private fun setTotalTimesPlayed(totalTimesPlayed: Int){
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putInt("PrefRateUsTotalTimesOpened", totalTimesPlayed).apply()
        editor.apply()
    }

    fun resetTotalTimesPlayed(){
        setTotalTimesPlayed(0);
    }

    fun setUserRated(){
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("PrefRateUsHasUserRated", true).apply()
        editor.apply()
    }

    fun setUserDenied() {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("PrefRateUsHasUserDenied", true).apply()
        editor.apply()
    }

    private fun resetRateusParams() {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        var info = packageManager.getPackageInfo(packageName, 0)
        val currentVersionNo= if (Build.VERSION.SDK_INT >= 28)
            info.longVersionCode.toInt()
        else
            @Suppress("DEPRECATION")
            info.versionCode

        editor.putInt("PrefAppCurrentVersionNo", currentVersionNo)
        editor.putBoolean("PrefRateUsHasUserRated", false)
        editor.putBoolean("PrefRateUsHasUserDenied", false)
        editor.putInt("PrefRateUsTotalTimesOpened", 0).apply()
        editor.apply()
    }

    /**
     * Stores each taste by its numeric value as a string. A string set keeps no order, and
     * duplicate values collapse into one entry.
     */
    fun setUserPreferredTastes(tastes: Array<Taste>){
        val set = mutableSetOf<String>()
        tastes.forEach{
            set.add(it.value.toString())
        }
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putStringSet("PrefUserTastes", set).apply()
        editor.apply()
    }

    /**
     * Entries that are not integers, or ids for which Taste.of gives null, are skipped. With
     * nothing stored, an empty array is returned.
     */
    fun getUserPreferredTastes(): Array<Taste>{
        val tastes = arrayListOf<Taste>()

        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val tastesIds = prefs.getStringSet("PrefUserTastes", null)
        if(tastesIds != null){
            tastesIds.forEach {
                val taste = it.toIntOrNull()?.let { id -> Taste.of(id) }
                if(taste != null){
                    tastes.add(taste)
                }
            }
        }

        return tastes.toTypedArray()
    }

    fun setUserPreferredFoods(foods: Array<UserFood>){
        val set = mutableSetOf<String>()
        foods.forEach{
            set.add(it.value.toString())
        }
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putStringSet("PrefUserFoods", set).apply()
        editor.apply()
    }

    /**
     * Decodes like getUserPreferredTastes but through UserFood.of; unknown or non-numeric ids are
     * dropped.
     */
    fun getUserPreferredFoods(): Array<UserFood>{
        val foods = arrayListOf<UserFood>()

        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val foodsIds = prefs.getStringSet("PrefUserFoods", null)
        if(foodsIds != null){
            foodsIds.forEach {
                val food = it.toIntOrNull()?.let { id -> UserFood.of(id) }
                if(food != null){
                    foods.add(food)
                }
            }
        }

        return foods.toTypedArray()
    }

    fun hasUserShownGestureHelp(): Boolean{
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        return prefs.getBoolean("PrefUserShownGesturesHelp", false)
    }

    fun userHasShownGestureHelp(){
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("PrefUserShownGesturesHelp", true).apply()
        editor.apply()
    }

    fun getCoreDataVersionNo(): Int {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        // -1 means no data version is stored; clearOfflineData writes the same value.
        return prefs.getInt("CoreDataVersion", -1)
    }

    fun setCoreDataVersionNo(version: Int){
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putInt("CoreDataVersion", version).apply()
        editor.apply()
    }

    fun getMainScreenVersionNo(): Int {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        return prefs.getInt("MainScreenVersion", -1)
    }

    fun setMainScreenVersionNo(version: Int){
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putInt("MainScreenVersion", version).apply()
        editor.apply()
    }

    /**
     * Reads false until setFirstTimeOpen has been called once; it is never set back to false here.
     */
    fun isFirstTimeOpen(): Boolean {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        return prefs.getBoolean("IS_FIRST_OPEN", false)
    }

    fun setFirstTimeOpen(){
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("IS_FIRST_OPEN", true).apply()
        editor.apply()
    }


    fun setFoodUserInterested(foodInterests: String) {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString("PrefUserFoodInterests", foodInterests).apply()
        editor.apply()
    }

    fun setTasteUserInterested(tasteInterests: String) {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putString("PrefUserTasteInterests", tasteInterests).apply()
        editor.apply()
    }

    /**
     * Only ever writes true; nothing here clears the flag.
     */
    fun setUserPreferredNonVeg(){
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("NonVegUser", true).apply()
        editor.apply()
    }

    private fun isAdsRemoved(): Boolean {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        return prefs.getBoolean("ADS_REMOVED", false)
    }

    /**
     * Updates the in-memory flag and the stored one together, so the change is seen at once
     * without waiting for the next onCreate.
     */
    fun setAdsRemoved(){
        adsRemoved = true
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("ADS_REMOVED", true).apply()
        editor.apply()
    }

    fun getAdsRemovedBannerPref(): Boolean {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        return prefs.getBoolean("ADS_REMOVED_BANNER_CLOSED", false)
    }

    fun setAdsRemovedBannerPref(){
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("ADS_REMOVED_BANNER_CLOSED", true).apply()
        editor.apply()
    }

    /**
     * Calls loadRecipes, which re-reads and parses the whole JSON file each time, then scans it in
     * order. The first recipe with a matching id wins, and null is returned if none matches or the
     * file is absent.
     */
    fun getRecipe(recipeId: Int): Recipe? {
        loadRecipes().forEach {
            if(it.id == recipeId){
                return it
            }
        }
        return null
    }

    /**
     * Ids come from a string set, so the array has no order; non-numeric entries are skipped.
     */
    fun getRecentRecipes(): Array<Int> {
        val recipeIds = mutableSetOf<Int>()
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        // The empty default means the !! never fails on a missing key.
        val ids = prefs.getStringSet("PrefRecentRecipes", mutableSetOf())!!

        ids.forEach {
            val id = it.toIntOrNull()
            if(id != null){
                recipeIds.add(id)
            }
        }

        return recipeIds.toTypedArray()
    }

    /**
     * Re-adding an id already present leaves the set unchanged. There is no size limit, so the set
     * only grows.
     */
    fun addRecentRecipe(id: Int) {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        // The set returned by getStringSet must not be changed in place, so a copy is edited and
        // written back.
        val ids = prefs.getStringSet("PrefRecentRecipes", mutableSetOf())!!.toMutableSet()
        ids.add(id.toString())

        val editor = prefs.edit()
        editor.putStringSet("PrefRecentRecipes", ids).apply()
        editor.apply()
    }

    /**
     * Same decoding as getRecentRecipes; the second toInt cannot fail because toIntOrNull has
     * already accepted the string.
     */
    fun getFavoriteRecipes(): Array<Int> {
        val recipeIds = mutableSetOf<Int>()
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val ids = prefs.getStringSet("PrefFavoriteRecipes", mutableSetOf())!!
        ids.forEach {
            val id = it.toIntOrNull()
            if(id != null){
                recipeIds.add(it.toInt())
            }
        }
        return recipeIds.toTypedArray()
    }

    fun addFavoriteRecipe(id: Int) {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val ids = prefs.getStringSet("PrefFavoriteRecipes", mutableSetOf())!!.toMutableSet()
        ids.add(id.toString())

        val editor = prefs.edit()
        editor.putStringSet("PrefFavoriteRecipes", ids).apply()
        editor.apply()
    }

    /**
     * Removing an id that is not stored rewrites the same set and has no other effect.
     */
    fun removeFavoriteRecipe(id: Int) {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val ids = prefs.getStringSet("PrefFavoriteRecipes", mutableSetOf())!!.toMutableSet()
        ids.remove(id.toString())

        val editor = prefs.edit()
        editor.putStringSet("PrefFavoriteRecipes", ids).apply()
        editor.apply()
    }

    /**
     * Compares the decimal string form, matching what addFavoriteRecipe stores.
     */
    fun isFavoriteRecipe(id: Int): Boolean {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val ids = prefs.getStringSet("PrefFavoriteRecipes", mutableSetOf())!!
        return ids.contains(id.toString())
    }

    /**
     * Reports whether the active network is Wi-Fi or cellular. This says nothing about real
     * internet access, and other transports such as Ethernet give false.
     */
    fun isDeviceOnline(): Boolean {
        val connectivityManager = applicationContext.getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager
        if(connectivityManager != null) {
            // Below API 23 the active-network API is unavailable, so the older NetworkInfo path is
            // used.
            if(Build.VERSION.SDK_INT < 23) {
                val networkInfo = connectivityManager.activeNetworkInfo
                if (networkInfo != null) {
                    return (networkInfo.isConnected && (networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE));
                }
            }
            else {
                val network = connectivityManager.activeNetwork
                if (network != null) {
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                    // Null capabilities, for example when the network has just dropped, fall
                    // through to false.
                    if (networkCapabilities != null
                        && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    fun isDeviceConnected(): Boolean {
        var connected = false
        // Runs the system ping once and blocks the calling thread until the process exits. A
        // non-zero exit code, or any exception such as a missing binary or an interrupt, leaves
        // the result false.
        try {
            // A single successful ping means the host is reachable
            connected = Runtime.getRuntime().exec("ping -c 1 google.com").waitFor() == 0
        } catch (e: Exception) { }
        return connected
    }

    /**
     * A missing file or invalid JSON gives null; read failures propagate as IOException.
     */
    @Throws(IOException::class)
    fun loadJSONObject(name: String): JSONObject? {
        val fileFolder: File = this.filesDir
        val fullFilePath = fileFolder.absolutePath + "/" + name
        val file = File(fullFilePath)
        if (file.exists()) {
            val inputStream = FileInputStream(file)
            // use closes the reader, which also closes the file stream under it.
            val jsonStr = inputStream.bufferedReader().use { it.readText() }
            try {
                return JSONObject(jsonStr)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return null
    }

    /**
     * Builds every recipe from the JSON array file and gives an empty array when the file is
     * missing or is not a valid array. A missing key, or a non-numeric id, totalServing or
     * foodType, throws out of this method, because only parsing of the whole file is guarded.
     */
    fun loadRecipes(): Array<Recipe> {
        val dataList = arrayListOf<Recipe>()
        var jArray = loadJSONArray("samayal.json")
        if(jArray != null){
            for (i in 0 until jArray.length()) {
                val recipeObject = jArray.getJSONObject(i)

                // The id, serving count and food type are stored as strings in the JSON and
                // converted with toInt.
                val recipe = Recipe(recipeObject.getString("id").toInt()).apply {
                    title = recipeObject.getString("title")
                    subTitle = recipeObject.getString("subTitle")
                    // The JSON key is totalServing, without the final s, although the property is
                    // named totalServings.
                    totalServings = recipeObject.getString("totalServing").toInt()
                    benefit = recipeObject.getString("benefit")
                    // When Type.of gives null, foodType keeps the default set by Recipe.
                    val foodTypeOpt = Type.of(recipeObject.getString("foodType").toInt())
                    if(foodTypeOpt!= null)
                        foodType = foodTypeOpt
                    // Every list field uses the "~~" separator. A null result from the split
                    // helper leaves that property at its default instead of assigning null.
                    recipeObject.splitValues("ingredientsEn", "~~")?.let { ingredientsEn = it }
                    recipeObject.splitValues("ingredientsTa", "~~")?.let { ingredientsTa = it }
                    recipeObject.splitValues("prepTypes", "~~")?.let { prepTypes = it }
                    recipeObject.splitValues("quantity", "~~")?.let { quantity = it }
                    recipeObject.splitValues("quantityTypes", "~~")?.let { quantityTypes = it }
                    recipeObject.splitIntValues("calories", "~~")?.let { calories = it }
                    recipeObject.splitValues("keywords", "~~")?.let { keywords = it }
                    recipeObject.splitValues("instrns", "~~")?.let { instructions = it }
                    recipeObject.splitIntValues("suggestedRecIds", "~~")?.let { suggestedRecipeIds = it }
                    recipeObject.splitValues("colorCodes", "~~")?.let { colorCodes = it }
                    recipeObject.splitIntValues("articleIds", "~~")?.let { articleIds = it }

                    // Category ids are mapped through each enum's of function, and ids it does not
                    // recognise are dropped by mapNotNull. An unknown id therefore shrinks the
                    // array instead of failing the whole recipe.
                    recipeObject.splitIntValues("foodCategories", "~~")?.let { foodCategories = it.mapNotNull{ Category.of(it)}.toTypedArray() }
                    recipeObject.splitIntValues("placeCategories", "~~")?.let { placeCategories = it.mapNotNull{ Place.of(it)}.toTypedArray() }
                    recipeObject.splitIntValues("festiveCategories", "~~")?.let { festiveCategories = it.mapNotNull{ Festival.of(it)}.toTypedArray() }
                    recipeObject.splitIntValues("godCategories", "~~")?.let { godCategories = it.mapNotNull{ God.of(it)}.toTypedArray() }
                    recipeObject.splitIntValues("planetCategories", "~~")?.let { planetCategories = it.mapNotNull{ Planitory.of(it)}.toTypedArray() }
                    recipeObject.splitIntValues("skillCategories", "~~")?.let { skillCategories = it.mapNotNull{ CookSkill.of(it)}.toTypedArray() }
                    recipeObject.splitIntValues("tasteCategories", "~~")?.let { tasteCategories = it.mapNotNull{ Taste.of(it)}.toTypedArray() }
                    recipeObject.splitIntValues("timeCategories", "~~")?.let { timeCategories = it.mapNotNull{ CookTime.of(it)}.toTypedArray() }
                }
                dataList.add(recipe)
            }
        }

        return dataList.toTypedArray()
    }

    /**
     * Behaves the same as loadJSONObject: null for a missing file or invalid JSON, and IOException
     * for read errors.
     */
    @Throws(IOException::class)
    fun loadJSONFile(name: String): JSONObject? {
        val fileFolder: File = this.filesDir
        val fullFilePath = fileFolder.absolutePath + "/" + name
        val file = File(fullFilePath)
        if (file.exists()) {
            val inputStream = FileInputStream(file)
            val jsonStr = inputStream.bufferedReader().use { it.readText() }
            try {
                return JSONObject(jsonStr)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return null
    }


    /**
     * Returns null when the file is missing or its top-level JSON is not an array; loadRecipes
     * relies on this to return an empty list.
     */
    @Throws(IOException::class)
    private fun loadJSONArray(name: String):  JSONArray? {
        val fileFolder: File = this.filesDir
        val fullFilePath = fileFolder.absolutePath + "/" + name
        val file = File(fullFilePath)
        if (file.exists()) {
            val inputStream = FileInputStream(file)
            val jsonStr = inputStream.bufferedReader().use { it.readText() }
            try {
                return JSONArray(jsonStr)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return null
    }

    /**
     * Joins the two parts with a single slash, so filePath should not end in one.
     */
    fun hasLocalAssetFile(filePath: String, fileName: String): Boolean{
        val file = File(filePath + "/" + fileName)
        return file.exists()
    }

    /**
     * Returns null when the file is absent from filesDir.
     */
    @Throws(FileNotFoundException::class)
    fun readLocalAssetFile(fileName: String): BufferedReader? {
        val fileFolder = this.filesDir
        if (hasLocalAssetFile(fileFolder.absolutePath, fileName)) {
            val fullFilePath = fileFolder.absolutePath + "/" + fileName
            val file = File(fullFilePath)
            // The caller owns this reader and must close it.
            return FileInputStream(file).bufferedReader()
        }
        return null
    }


    /**
     * ImageLoader is a process-wide singleton, and its cache calls need it to be initialised
     * first. If nothing has initialised it yet, a default configuration is used.
     */
    fun clearImageCaches() {
        val imageLoader: ImageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.Builder(this)
                    .build()
            )
        }
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();
    }

    fun clearOfflineData() {
        // Deletes the downloaded bundle and forgets its versions, so the next start downloads it
        // again.
        listOf("samayal.json", "main_screen.json", "root.json", "categories.json").forEach { File(filesDir, it).delete() }
        // -1 matches the default returned when no version is stored, so the stored state looks
        // like a fresh install. A failed delete, such as for a missing file, is ignored.
        setCoreDataVersionNo(-1)
        setMainScreenVersionNo(-1)
    }

    fun openPlayStore(appId: String){
        // The market scheme opens the installed store app, if there is one.
        var marketIntent =Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+appId));
        // The new-task flag is required because startActivity is called from the application
        // context, not an activity.
        marketIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK;

        if (marketIntent.resolveActivity(packageManager) != null) {
            startActivity(marketIntent);
        }
        else {
            // no app handles market links, fall back to the web store
            var webPlayStoreIntent =Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="+appId))
            webPlayStoreIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (webPlayStoreIntent.resolveActivity(packageManager) != null) {
                startActivity(webPlayStoreIntent);
            }
        }
    }

    /**
     * Whole days since setAppOpened last ran. When nothing is stored, the current time is the
     * default, so the result is 0.
     */
    fun getNoOfDaysSinceLastOpened(): Int {
        var prefs = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        var lastOpenedDate = prefs.getLong("AppLastOpenedDate", Date().time)

        // Integer division truncates, so 47 hours gives 1. The divisor 86,400,000 fits in an Int,
        // and a clock set backwards gives a negative count.
        return ((Date().time - lastOpenedDate) / (1000 * 60 * 60 * 24)).toInt()
    }

    fun setAppOpened() {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putLong("AppLastOpenedDate", Date().time).apply()
        editor.apply()
    }

    fun getRandomNo(min: Int, max: Int): Int {
        // nextInt needs a positive bound, so max must be greater than min. The result lies in
        // min..max-1: for example, min 3 and max 7 give 3 to 6.
        return Random().nextInt(max-min) + min
    }

    /**
     * Gives an empty string when no token is stored.
     */
    fun getFCMDeviceToken(): String
    {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        return prefs.getString("PrefFCMDeviceTokenV2", "").toString()
    }

    fun setFCMDeviceToken(deviceToken: String)
    {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        // commit writes synchronously on the calling thread, unlike the apply calls elsewhere.
        editor.putString("PrefFCMDeviceTokenV2", deviceToken).commit()
        editor.apply()
    }

    fun saveFavoriteArticles() {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        // Entries are joined with "##", so an entry containing "##" comes back as several entries
        // after loadFavouriteArticles.
        editor.putString("PrefFavoriteArticles", favoriteArticles.joinToString("##")).commit()
        editor.apply()
    }

    /**
     * Adds to the current in-memory set without clearing it, so stored and in-memory entries
     * merge. If saveFavoriteArticles runs before this, the stored list is replaced by the
     * in-memory set alone.
     */
    fun loadFavouriteArticles() {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val articles = prefs.getString("PrefFavoriteArticles", null)
        // An empty stored string is an empty set, not one blank entry.
        if(!articles.isNullOrEmpty()){
            favoriteArticles.addAll(articles.split("##"))
        }
    }

    fun isArticleSeen(): Boolean {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        return prefs.getBoolean("IS_ARTICLE_OPENED", false)
    }

    fun setArticleSeen(){
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean("IS_ARTICLE_OPENED", true).apply()
        editor.apply()
    }

    fun saveArticleViewFontSize(previousSizeAdd: Float) {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putFloat("PrefArticleFontSize", previousSizeAdd).commit()
        editor.apply()
    }

    fun getArticleViewFontSize(): Float {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        // 0 is returned when no size has been saved.
        return prefs.getFloat("PrefArticleFontSize", 0f)
    }

    /**
     * Has no backing field: every read and write goes to preferences, so count++ performs a stored
     * read followed by a write.
     */
    var activityOpenCount: Int
        get() {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        return prefs.getInt("ACTIVITY_OPEN_COUNT", 0)
    }

        set(count) {
        val prefs: SharedPreferences = getSharedPreferences("sylanix.reader.pref", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putInt("ACTIVITY_OPEN_COUNT", count).apply()
        editor.apply()
    }
}
