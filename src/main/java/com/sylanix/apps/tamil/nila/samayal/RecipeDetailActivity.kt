/*
 * Shows the recipe held in the shared app object. onCreate closes the screen if none is set,
 * records the recipe as recent, fills every view through displayRecipeDetails and wires the share
 * and favorite buttons. Tapping an ingredient row adds it to or removes it from the JSON shopping
 * list in shopList, which is read from and written to ShoppingListDBUtil in tasks posted to the
 * main looper. Unless ads are removed, the content stays behind a loading text until an
 * interstitial ad is dismissed or fails to load or show. Suggested recipes open new instances of
 * this same activity, and sharing offers the recipe as plain text or as a PNG drawn from the view
 * tree.
 */
package com.sylanix.apps.tamil.nila.samayal

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.FileProvider

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.snackbar.Snackbar
import com.sylanix.apps.tamil.nila.samayal.data.Recipe
import com.sylanix.apps.tamil.nila.samayal.dialog.CustomDialog
import com.sylanix.apps.tamil.nila.samayal.util.ShoppingListDBUtil
import com.sylanix.apps.tamil.nila.samayal.view.RecipeView

import java.io.File
import java.io.FileOutputStream

import org.json.JSONArray
import org.json.JSONObject

class RecipeDetailActivity : SamayalActivity() {

    /**
     * Assigned only after the null check in onCreate; reading it before that assignment throws.
     */
    private lateinit var recipe : Recipe
    /**
     * Each entry is an object with index (the position in ingredientsTa), a checked flag that
     * starts false, and the display text under item; membership is decided by index alone.
     */
    var shopList = JSONArray()
    private var interstitialAdMob: InterstitialAd? = null
    private lateinit var shopDb: ShoppingListDBUtil
    /**
     * Rows are added in ingredientsTa order, so a row's position equals the index used in
     * shopList.
     */
    private  var ingredientViews : MutableList<View> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_recipe_detail)

        // Every later step reads recipe, so the screen closes and onCreate returns before any of
        // it runs.
        if (app.recipe == null) {
            finish()
            return
        }

        recipe = app.recipe!!
        app.addRecentRecipe(recipe.id)

        shopDb = ShoppingListDBUtil(this)
        val handler = Handler(Looper.getMainLooper())
        // Posting defers the load until onCreate has returned, and by then displayRecipeDetails
        // has filled ingredientViews; run inline here, the list would still be empty and no row
        // icon would be refreshed from the saved list.
        handler.post(Runnable {
            val colors = recipe.colorCodes
            // The first colour code gets a '#' prefix, so "E91E63" becomes "#E91E63"; parseColor
            // throws on malformed text, and an empty colorCodes list fails on the index.
            val color = Color.parseColor("#"+colors[0])

            shopDb.open()
            val record = shopDb.getSpecificRecord(recipe.id)
            // A null or empty cursor leaves shopList empty, so every row keeps its plus icon.
            if (record != null && record.moveToFirst()) {
                val count = record.count
                if (count > 0) {
                    // Column 2 holds the JSON array text that saveShoppingList stores through
                    // setItem.
                    val items = record.getString(2)
                    shopList = JSONArray(items)
                    ingredientViews.forEachIndexed { index, _ ->
                        updateIngredientCheckBox(ingredientViews[index], index, color)
                    }
                }
            }
            // The cursor and the database are closed on every path, including when no record was
            // found.
            record?.close()
            shopDb.close()
        })

        displayRecipeDetails()
        findViewById<ImageView>(R.id.shareRecipeImage).setOnClickListener {
            shareRecipe()
        }

        findViewById<ImageView>(R.id.favoriteRecipeImage).setOnClickListener {
            // The flag is flipped first, so the icon, the stored favorite set and the message all
            // follow the new state.
            recipe.isFavorite = !recipe.isFavorite
            setRecipeFavoriteImage()
            if (recipe.isFavorite) {
                app.addFavoriteRecipe(recipe.id)
                showSnackbarForFavorites("Recipe '" + recipe.title + "' has been added to your favorite list.")
            } else {
                app.removeFavoriteRecipe(recipe.id)
                showSnackbarForFavorites("Recipe '" + recipe.title + "' has been removed from your favorite list.")
            }
        }

        // With ads removed the page is revealed at once; otherwise only the ad callbacks reveal
        // it.
        if (!app.adsRemoved) {
            prepareBilling()
            prepareAdMobInterstitial()
        } else {
            this.displayPageContent()
        }

        this.sendFirebaseEvent("RECIPE_" + recipe.id)

    }

    /**
     * This is the only code that swaps the loading text for the recipe; several callbacks call it,
     * and repeat calls just set the same visibility.
     */
    private fun displayPageContent() {
        findViewById<TextView>(R.id.loadingRecipeText).visibility = View.GONE
        findViewById<ScrollView>(R.id.recipeViewRoot).visibility = View.VISIBLE
    }

    private fun prepareAdMobInterstitial() {
        val adRequest = AdRequest.Builder().build()

        val callback = object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(intAd: InterstitialAd) {
                log("Ad was loaded.")
                interstitialAdMob = intAd
                // The ad is shown as soon as it loads, and the recipe stays hidden until it is
                // dismissed.
                showInterstitialAd()
            }

            override fun onAdFailedToLoad(result: LoadAdError) {
                log(result.message)
                interstitialAdMob = null

                // Without this call a failed load would leave only the loading text on screen.
                displayPageContent()
            }
        }

        InterstitialAd.load(this, adIdInterstitial, adRequest, callback)
    }

    private fun showInterstitialAd() {
        if (interstitialAdMob != null) {
            // The callback is attached before show so that dismissal and show failures reach
            // displayPageContent.
            setCallBack()
            interstitialAdMob?.show(this)
        } else {
            this.displayPageContent()
        }
    }

    private fun setCallBack() {
        interstitialAdMob?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                displayPageContent()
            }

            override fun onAdFailedToShowFullScreenContent(err: AdError) {
                interstitialAdMob = null
                displayPageContent()
            }

            override fun onAdShowedFullScreenContent() {
                // The reference is dropped once the ad is on screen; the page itself waits for
                // onAdDismissedFullScreenContent.
                interstitialAdMob = null
            }

        }
    }

    private fun displayRecipeDetails() {
        val colors = recipe.colorCodes
        val color = Color.parseColor("#"+colors[0])
        var url =
                    "https://images.example/samayal/images/" + recipe.id + "c.jpg"
        var img = findViewById<ImageView>(R.id.recipeCoverImage)
        showImage(url, img)
        img = findViewById(R.id.recipeTypeImage)
        // foodType provides both this header icon and the footer drawable set further down.
        img.setImageResource(recipe.foodType.drawableResourceId)
        findViewById<LinearLayout>(R.id.recipeSubRootLayout).setBackgroundColor(color)
        var tv = findViewById<TextView>(R.id.recipeTitleText)
        tv.text = recipe.title
        // taste images are filled from the right: first category goes to the third slot
        recipe.tasteCategories.forEachIndexed { index, tasteCategory ->
            when (index) {
                0 -> {
                    val resource = tasteCategory.drawableResourceId
                    if (resource != null) {
                        img = findViewById(R.id.recipe3TasteImage)
                        img.setImageResource(resource)
                        img.visibility = View.VISIBLE
                    }
                }
                1 -> {
                    val resource = tasteCategory.drawableResourceId
                    if (resource != null) {
                        img = findViewById(R.id.recipe2TasteImage)
                        img.setImageResource(resource)
                        img.visibility = View.VISIBLE
                    }
                }
                2 -> {
                    val resource = tasteCategory.drawableResourceId
                    if (resource != null) {
                        img = findViewById(R.id.recipe1TasteImage)
                        img.setImageResource(resource)
                        img.visibility = View.VISIBLE
                    }
                }
            }
        }
        tv = findViewById(R.id.recipeSubTitleText)
        tv.text = recipe.subTitle
        setRecipeFavoriteImage()

        val timeCategories = recipe.timeCategories
        if (timeCategories.isNotEmpty()) {
            // Only the first time category is used, and a null first entry leaves the image
            // unchanged.
            timeCategories.first()?.let {
                img = findViewById(R.id.timeRecipeImage)
                img.setImageResource(it.drawableResourceId)
            }
        }
        img = findViewById(R.id.servingsRecipeImage)
        // Servings 1 to 3 get their own icon; for example, 2 selects two_persons, and 0, negative
        // values or 5 and above all fall through to four_persons.
        val resource = when (recipe.totalServings) {
            1 -> {
                R.drawable.one_person
            }
            2 -> {
                R.drawable.two_persons
            }
            3 -> {
                R.drawable.three_persons
            }
            else -> {
                R.drawable.four_persons
            }
        }
        img.setImageResource(resource)

        val ingredientsLayout = findViewById<LinearLayout>(R.id.layoutRecipeIngredients)
        ingredientsLayout.removeAllViews()
        // quantity and quantityTypes are read at the same index, so each needs at least as many
        // entries as ingredientsTa; a row reads as name, " - ", quantity, a space and the unit.
        recipe.ingredientsTa.forEachIndexed{ index, ingredient ->
            val detailedIngredient = ingredient + " - " + recipe.quantity[index] + " " +
                    recipe.quantityTypes[index]

            val layout = layoutInflater.inflate(R.layout.fragment_ingredients, null)
            layout.findViewById<TextView>(R.id.ingredientText).text = detailedIngredient
            updateIngredientCheckBox(layout, index, color)
            ingredientViews.add(layout)
            ingredientsLayout.addView(layout)
            // A click toggles membership, saves the whole list and redraws this row's icon from
            // the updated shopList.
            layout.setOnClickListener {
                val added = isIngredientAddedToShopList(index)
                if (added) {
                    val shopNewList = JSONArray()
                    val len = shopList.length()
                    // Copying into a new array drops every entry with this index, duplicates
                    // included, and keeps the others in order.
                    for (i in 0 until len) {
                        val json = shopList.getJSONObject(i)
                        if (json.getInt("index") != index) {
                            shopNewList.put(json)
                        }
                    }
                    shopList = shopNewList
                    showSnackbarForShoppingList("'" + detailedIngredient + "' is removed from your shopping list.")
                } else {
                    val json = JSONObject()
                    json.put("index", index)
                    json.put("checked", false)
                    json.put("item", detailedIngredient)
                    shopList.put(json)
                    showSnackbarForShoppingList("'" + detailedIngredient + "' is added to your shopping list.")
                }
                saveShoppingList()
                updateIngredientCheckBox(layout, index, color)
            }
        }

        val procedureLayout = findViewById<LinearLayout>(R.id.layoutRecipeProcedure)
        procedureLayout.removeAllViews()
        val inflater = this.layoutInflater
        for (step in recipe.instructions) {
            // Steps reuse the ingredient row layout, with the icon replaced by a bullet on the
            // recipe colour and no click handler.
            val layout = inflater.inflate(R.layout.fragment_ingredients, null)

            layout.findViewById<TextView>(R.id.ingredientText).text = step
            val bulletImage = layout.findViewById<ImageView>(R.id.ingredientImage)
            bulletImage.setImageResource(R.drawable.bullet_icon)
            bulletImage.setBackgroundColor(color)

            procedureLayout.addView(layout)
        }

        findViewById<TextView>(R.id.titleRecipeMedicalsDetails).text = recipe.benefit

        val handler = Handler(Looper.getMainLooper())
        // Posted, so the full recipe list loads after onCreate returns instead of delaying the
        // first layout.
        handler.post(Runnable {
            val recipeList = app.loadRecipes()
            // filter keeps the order of recipeList, not of suggestedRecipeIds: with ids [7, 3] and
            // recipe 3 listed first, recipe 3 fills slot 1. Matches beyond the third are not
            // shown, and slots without a match are left untouched.
            val suggestedRecipes = recipeList.filter { candidate ->
                recipe.suggestedRecipeIds.contains(candidate.id)
            }
            if (suggestedRecipes.size > 2) {
                setRecipe(findViewById(R.id.recipe3Suggested), suggestedRecipes[2])
            }
            if (suggestedRecipes.size > 1) {
                setRecipe(findViewById(R.id.recipe2Suggested), suggestedRecipes[1])
            }
            if (suggestedRecipes.isNotEmpty()) {
                setRecipe(findViewById(R.id.recipe1Suggested), suggestedRecipes[0])
            }
        })


        // fall back to a random article when the recipe has none linked
        var articleId: Int = if (recipe.articleIds.isNotEmpty()) {
            // The lookup below needs this id to be at least 1 and no larger than the size of
            // article_titles, or it throws.
            recipe.articleIds[0]
        } else {
            (10..99).random()
        }

        val allTitles = resources.getStringArray(R.array.article_titles)
        findViewById<TextView>(R.id.recipeArticleTitle).text = allTitles[articleId - 1]
        // The image is named after the page, as the article list names it; for articleId 12 the
        // title comes from entry 11 and the image is "12a.jpg".
        url = "https://images.example/samayal/images/" + articleId + "a.jpg"
        img = findViewById(R.id.recipeArticleImage)
        showImage(url, img)

        findViewById<LinearLayout>(R.id.recipeArticleLayout).setOnClickListener {
            val intent = Intent(this, HTMLActivity::class.java)
            // HTMLActivity receives the article id as a string under FILE_NAME.
            intent.putExtra("FILE_NAME", articleId.toString())
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.recipeFooterImage).setImageResource(recipe.foodType.footerDrawableResourceId)

        // All section headings take the recipe colour parsed above.
        findViewById<TextView>(R.id.titleRecipeIngredients).setTextColor(color)
        findViewById<TextView>(R.id.titleRecipeProcedure).setTextColor(color)
        findViewById<TextView>(R.id.titleRecipeMedicals).setTextColor(color)
        findViewById<TextView>(R.id.titleRecipeSuggestions).setTextColor(color)
        findViewById<TextView>(R.id.titleRecipeReadThis).setTextColor(color)

    }

    /**
     * Shows the view, fills it with the given recipe and makes a tap open that recipe in a new
     * detail screen.
     */
    private fun setRecipe(recipeView: RecipeView, rec: Recipe) {
        recipeView.visibility = View.VISIBLE
        recipeView.update(rec, imageLoader, displayImageOptions)
        recipeView.setOnClickListener {
            app.recipe = rec
            // The favorite flag is refreshed from the app before the new instance reads it for its
            // star icon.
            rec.isFavorite = app.isFavoriteRecipe(rec.id)
            startActivity(Intent(this, RecipeDetailActivity::class.java))
        }
    }

    /**
     * Derives the icon purely from shopList, so it is correct after a load, a click or a reload: a
     * green tick when listed, otherwise a plus on bgColor.
     */
    fun updateIngredientCheckBox(layout: View, index: Int, bgColor: Int) {
        val img = layout.findViewById<ImageView>(R.id.ingredientImage)
        val added = isIngredientAddedToShopList(index)
        if (added) {
            img.setImageResource(R.drawable.tick_icon)
            img.setBackgroundResource(R.drawable.btn_background_round_green)
        } else {
            img.setImageResource(R.drawable.plus)
            img.setBackgroundColor(bgColor)
        }
    }

    /**
     * Linear scan by index: with entries for indexes 0 and 3, index 3 returns true and index 1
     * returns false; an entry without an index key makes getInt throw.
     */
    fun isIngredientAddedToShopList(index: Int) : Boolean{
        val len = shopList.length()
        for (i in 0 until len) {
            val json = shopList.getJSONObject(i)
            if (json.getInt("index") == index) {
                return true
            }
        }
        return false
    }

    private fun setRecipeFavoriteImage() {
        val favoriteImg = findViewById<ImageView>(R.id.favoriteRecipeImage)
        val favoriteRes = if(recipe.isFavorite) {
            R.drawable.favorite_selected
        } else {
            R.drawable.favorite_default
        }
        favoriteImg.setImageResource(favoriteRes)
    }

    private fun showSnackbarForFavorites(message: String) {
        // The OPEN action opens RecipeListActivity with FAVORITE set to true.
        runOnUiThread {
            Snackbar.make(findViewById(android.R.id.content),
                message,
                Snackbar.LENGTH_SHORT)
                .setAction("OPEN") {
                    val intent = Intent(this, RecipeListActivity::class.java)
                    intent.putExtra("FAVORITE", true);
                    startActivity(intent)
                }
                .show()
        }

    }

    fun showSnackbarForShoppingList(message: String) {
        runOnUiThread {
            Snackbar.make(findViewById(android.R.id.content),
                message,
                Snackbar.LENGTH_SHORT)
                .setAction("OPEN") {
                    // The OPEN action opens ShoppingListActivity.
                    startActivity(Intent(this, ShoppingListActivity::class.java))
                }
                .show()
        }
    }

    /**
     * The result only says whether the task was queued, not whether the write succeeded; the task
     * stores shopList as it stands when it runs on the main thread.
     */
    fun saveShoppingList() : Boolean {
        val handler = Handler(Looper.getMainLooper())
        return handler.post(Runnable {
            shopDb.open()
            shopDb.setItem(recipe.id, recipe.title, shopList)
            shopDb.close()
        })
    }

    /**
     * Shows a dialog offering two choices, each a Pair of a label and a lambda, which are both
     * passed to setDialog.
     */
    private fun shareRecipe() {
        runOnUiThread {
            val recipeRoot = findViewById<LinearLayout>(R.id.recipeViewScroll)
            val dialog = CustomDialog(this)
            dialog.show()
            val shareAsText = Pair("Text", { ->
                val sb = StringBuilder()
                // The text starts with a Tamil note that includes a store link built from
                // packageName, followed by the title, subtitle, numbered ingredient names (without
                // quantities), numbered steps and the benefit text.
                sb.append("நிலா சமையல் ஆண்ட்ராய்ட் செயலியால் பகிரப்பட்டது. செயலியை பதிவிறக்கம் " +
                        "செய்ய https://play.google.com/store/apps/details?id=" +
                        packageName+" என்ற லிங்கை சொடுக்கவும்.\n\n")
                sb.append(recipe.title+"\n"+recipe.subTitle+"\n\n")
                sb.append("தேவையான பொருள்கள்:\n")
                var count = 0
                recipe.ingredientsTa.forEach {
                    count++
                    sb.append(count.toString() + ". " + it + "\n")
                }
                sb.append("\n")
                sb.append("செய்முறை:\n")
                // Numbering restarts at 1 for the steps.
                count = 0
                recipe.instructions.forEach {
                    count++
                    sb.append(count.toString() + ". " + it + "\n")
                }
                sb.append("\n"+recipe.benefit+"\n")
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, recipe.title)
                    putExtra(Intent.EXTRA_TEXT, sb.toString())
                }
                startActivity(shareIntent)
            })
            val shareAsImage = Pair("Image", { ->
                Handler(Looper.getMainLooper()).post(Runnable {
                    val labelView = BitmapFactory.decodeResource(resources, R.drawable.share_label)
                    // The bitmap takes the root's current width and height, so the capture covers
                    // whatever size the view has laid out to.
                    val recipeView = getBitmapFromView(recipeRoot, recipeRoot.width, recipeRoot.height)
                    // The bitmap is taller than the recipe by the label's height: the label is drawn
                    // at the top and the recipe below it.
                    val mergedBitmap = Bitmap.createBitmap(recipeView.width,
                        recipeView.height + labelView.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(mergedBitmap)
                    canvas.drawBitmap(recipeView, 0F, labelView.height.toFloat(), null)
                    canvas.drawBitmap(labelView,
                        (recipeRoot.width - labelView.width) * 0.5F, 0F, null)
                    val shareIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "image/*"
                        putExtra(Intent.EXTRA_STREAM, getImageUri(mergedBitmap))
                    }
                    startActivity(shareIntent)
                })
            })


            dialog.setDialog("Share the recipe", "You can share the recipe '" +
                    recipe.title + "' as text or as an image.", shareAsText, shareAsImage)
            }
        }


    fun getImageUri(inImage: Bitmap): Uri {
        // The file in the cache directory is named after the current time in milliseconds, so each
        // share writes a new file.
        val tempFile = File(cacheDir, System.currentTimeMillis().toString() + ".png")
        val tempFileStream = FileOutputStream(tempFile)
        // PNG is lossless, so the quality value 100 has no effect on the output.
        inImage.compress(Bitmap.CompressFormat.PNG, 100, tempFileStream)
        tempFileStream.flush()
        tempFileStream.close()
        tempFile.setReadable(true, false)
        // From API 24 the file is exposed as a content URI through FileProvider with this
        // authority, which must match a provider the app declares; older versions get a plain file
        // URI.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, "com.sylanix.apps.tamil.nila.samayal.fileprovider", tempFile)
        } else Uri.fromFile(tempFile)
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the given size; content outside that size is
     * clipped.
     */
    fun getBitmapFromView(view: View, width: Int, height: Int): Bitmap {
        val returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(returnedBitmap)
        view.draw(canvas)
        return returnedBitmap
    }
}
