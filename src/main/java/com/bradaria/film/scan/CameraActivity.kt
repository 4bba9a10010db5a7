/*
 * Runs as a short relay: onCreate asks the system camera for a picture. onActivityResult writes
 * the returned thumbnail as a JPEG into filesDir and starts SearchResultActivity with its path as
 * a String. The activity then finishes whatever the result.
 */
package com.bradaria.film.scan

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * Takes a picture with the system camera, keeps it in a file of the app and searches with it.
 */
class CameraActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation, so a recreated activity waits for the pending result instead of
        // opening the camera a second time.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val bitmap = data?.extras?.get("data") as? Bitmap
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && bitmap != null) {
            val file = File(filesDir, "camera_${System.currentTimeMillis()}.jpg")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            startActivity(Intent(this, SearchResultActivity::class.java).putExtra("search_pic_path", file.absolutePath))
        }
        finish()
    }

    companion object {
        private const val REQUEST_CAMERA = 1
    }
}
