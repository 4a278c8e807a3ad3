/*
 * Lets an Activity pick an image from the gallery or take one with the camera, optionally fix its
 * EXIF rotation and crop it, and then passes the resulting file path to a PickerCallback. All flow
 * state lives in private top-level vars. pickImage or captureImage fills these vars and starts an
 * external activity. The host must forward its onActivityResult to handlePickerResult, which
 * dispatches by request code, and a crop step re-enters through the same function. Working copies
 * are written to a "crop" folder in the external cache. The host should also call the two bundle
 * functions, because its activity can be recreated while the external app is open.
 */
package com.jalsania.picker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Each request code is a distinct bit value; handlePickerResult matches them exactly and ignores
 * any other code.
 */
const val REQUEST_IMAGE_GET_PATH = 0x80 // for path only
const val REQUEST_IMAGE_CAPTURE = 0x40
const val REQUEST_IMAGE_CROP = 0x20
const val REQUEST_IMAGE_PICK = 0x10

const val TAG = "ImagePicker"

/**
 * Shared between the call that launches an external activity and the later result handler;
 * restoreState resets all of these to their defaults.
 */
private var mDoCrop = false
private var mRotate = false
/**
 * -1 means no orientation is saved; restoreState writes the value back only while mDoCrop is still
 * true.
 */
private var preScreenOrientation: Int = -1
private var cropParam: CropParam? = null
private var captureFile: File? = null
private var imageUri: Uri? = null
private var cropUri: Uri? = null
/**
 * Set only by onPickImageResult and reported to the callback through getExtMap.
 */
private var mDisplayName: String? = ""; // 图片的文件名。
private var mDisplayPath: String? = ""; // 图片的路径。


fun pickImage(
  activity: Activity,
  doCrop: Boolean, /*是否裁剪*/
  rotate: Boolean, /*是否旋转 -> 处理拍照旋转问题*/
  param: CropParam /*裁剪参数*/
) {
  mDoCrop = doCrop
  mRotate = rotate

  // Each new flow deletes every earlier working file, including paths already returned to a
  // callback.
  clearCropDir(activity)

  val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
  // If no app handles ACTION_PICK, nothing is started and no callback fires.
  if (intent.resolveActivity(activity.packageManager) != null) {

    cropParam = param

    activity.startActivityForResult(intent, REQUEST_IMAGE_PICK)

    // The orientation is locked only for crop flows, and the previous value is kept so
    // restoreState can put it back.
    if (mDoCrop) {
      preScreenOrientation = activity.requestedOrientation
      activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
  }
}

/**
 * This flow sets no crop or rotate flags, and its result goes to onGetImagePathResult.
 */
fun pickImage(
 activity: Activity
) {
  val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
  activity.startActivityForResult(intent, REQUEST_IMAGE_GET_PATH)
}

fun captureImage(
  activity: Activity,
  doCrop: Boolean,
  rotate: Boolean,
  param: CropParam
) {
  mDoCrop = doCrop
  mRotate = rotate

  clearCropDir(activity)

  val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
  if (intent.resolveActivity(activity.packageManager) != null) {

    // If no temp file can be made, captureFile becomes null and the camera is not launched.
    val file = try {
      createTempFileForCrop(activity)
    } catch (e: IOException) {
      e.printStackTrace()
      Log.d(TAG, "create file for capture image fail, message: " + e.message)
      null
    }

    captureFile = file

    if (file != null) {
      val uri = uriFromFile(activity, file)
      imageUri = uri
      intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)

      cropParam = param

      activity.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)

      if (mDoCrop) {
        preScreenOrientation = activity.requestedOrientation
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
      }
    }
  }
}

private fun uriFromFile(activity: Activity, file: File): Uri {
  return if (SDK_INT >= Build.VERSION_CODES.N) {
    FileProvider.getUriForFile(activity, activity.packageName+".crop", file)
  } else {
    Uri.fromFile(file)
  }
}

private fun cropImage(uri: Uri, activity: Activity, callback: PickerCallback) {
  try {
    // If no app handles this action, the resulting ActivityNotFoundException is reported to the
    // callback and the flow state is reset.
    val cropIntent = Intent("com.android.camera.action.CROP").apply {
      setDataAndType(uri, "image/*")
      putExtra("crop", "true")

      cropParam?.let {
        putExtra("aspectX", it.aspectX)
        putExtra("aspectY", it.aspectY)
        putExtra("outputX", it.outputX)
        putExtra("outputY", it.outputY)
      }

      // Asks the crop app to write its output to EXTRA_OUTPUT instead of returning the bitmap
      // inside the result intent.
      putExtra("return-data", false)

      val outputFile = createTempFileForCrop(activity)
      val outputUri = uriFromFile(activity, outputFile)
      cropUri = Uri.fromFile(outputFile)
      putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
      // Putting the output URI into ClipData as well lets the read and write grant flags cover it.
      clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri)

      addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    activity.startActivityForResult(cropIntent, REQUEST_IMAGE_CROP)
  } catch (e: ActivityNotFoundException) {
    Log.d(TAG, "start activity for crop image fail, message: " + e.message)
    callback.onException(e)
    restoreState(activity)
  }
}

/**
 * The host calls this from onActivityResult; unknown request codes do nothing.
 */
fun handlePickerResult(
  requestCode: Int,
  resultCode: Int,
  data: Intent?,
  activity: Activity,
  callback: PickerCallback
) {
  when (requestCode) {
    REQUEST_IMAGE_PICK    -> onPickImageResult(resultCode, data, activity, callback)
    REQUEST_IMAGE_CROP    -> onCropImageResult(resultCode, data, activity, callback)
    REQUEST_IMAGE_CAPTURE -> onCaptureImageResult(resultCode, activity, callback)
    REQUEST_IMAGE_GET_PATH -> onGetImagePathResult(resultCode, data, activity, callback)
  }
}

/**
 * A null data or Uri reports a null path. For "/a/b/c.jpg" the name becomes "c.jpg", which is only
 * logged.
 */
fun onGetImagePathResult(
  resultCode: Int,
  data: Intent?,
  activity: Activity,
  callback: PickerCallback
) {
  try {
    val uri = data?.data
    Log.d(TAG, "onGetImagePathResult : uri = " + uri)
    if (uri != null) {
      val imgPath = ImgUtils.getPath(activity, uri)
      Log.d(TAG, "onGetImagePathResult : path = " + imgPath)
      val imgName = imgPath.substring(imgPath.lastIndexOf("/") + 1)
      Log.d(TAG, "onGetImagePathResult : imgName = " + imgName)
      doFinishCallback(imgPath, callback)
    } else {
      doFinishCallback(null, callback)
    }
  } catch (e: Exception) {
    callback.onException(e)
  }
}

private fun onCropImageResult(
  resultCode: Int,
  data: Intent?,
  activity: Activity,
  callback: PickerCallback
) {
  // Some crop apps return the chosen rectangle under this key; it drives the fallback below.
  val cropRect = data?.extras?.getParcelable<Rect>("cropped-rect")
  Log.d(TAG, "onCropImageResult: resultCode: $resultCode, cropUri: $cropUri, cropRect: $cropRect")

  val croppedUri = cropUri
  // On success the crop app's output file is the result; otherwise the code tries an in-process
  // crop of imageUri using the returned rectangle.
  if (resultCode == Activity.RESULT_OK && croppedUri != null) {
    doFinishCallback(croppedUri.path, callback)
  } else {
    val uri = imageUri
    if (uri == null || cropRect == null) {
      doFinishCallback(null, callback)
    } else {
      doFinishCallback(cropImage(uri, cropRect, activity), callback)
    }
  }

  // Each crop result ends the flow here, whatever branch ran.
  restoreState(activity)
}

/**
 * Loads the full image, cuts out the rectangle and saves it as a new JPEG; it returns null if no
 * bitmap loads. A Rect(10, 20, 110, 70) yields a 100x50 region starting at x=10, y=20.
 */
private fun cropImage(uri: Uri, cropRect: Rect, activity: Activity): String? {
  var imagePath: String? = null

  val bitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, uri)
  if (bitmap != null) {
    val cropped = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height())
    saveBitmap(cropped, activity)?.let {
      imagePath = it.path
    }
  }

  return imagePath
}

/**
 * The orientation is restored before mDoCrop is cleared, because that check depends on the flag.
 */
private fun restoreState(activity: Activity) {
  if (mDoCrop) {
    activity.requestedOrientation = preScreenOrientation
    preScreenOrientation = -1
  }

  cropUri = null
  imageUri = null
  cropParam = null
  mDoCrop = false
  captureFile = null
  mRotate = false
  mDisplayName = null
  mDisplayPath = null
}

private fun doFinishCallback(imageFilePath: String?, callback: PickerCallback) {
  callback.onPickFinish(imageFilePath, getExtMap())
}

/**
 * Only non-null extras are included; + "" turns the nullable value into a String. When both are
 * null, as after restoreState, the map itself is null.
 */
private fun getExtMap(): Map<String, String>? {
  val ret = mutableMapOf<String, String>()
  if (mDisplayName != null) {
    ret["displayName"] = mDisplayName + ""
  }
  if (mDisplayPath != null) {
    ret["displayPath"] = mDisplayPath + ""
  }

  Log.d(TAG,"extMap: $ret")

  return if (ret.isEmpty()) {
    null
  } else {
    ret
  }
}

private fun onPickImageResult(
  resultCode: Int,
  data: Intent?,
  activity: Activity,
  callback: PickerCallback
) {
  Log.d(TAG, "onPickImageResult: resultCode: $resultCode")
  Log.d(TAG, "onPickImageResult: data: ${data?.data}")

  if (resultCode == Activity.RESULT_OK && data != null && data.data != null) {

    // The name is the text after the last "/", as in onGetImagePathResult.
    mDisplayPath = ImgUtils.getPath(activity, data.data)
    mDisplayName =  mDisplayPath!!.substring(mDisplayPath!!.lastIndexOf("/") + 1);

    // Both branches call the same function; on N and later any exception is reported, while below
    // N only IOException is caught.
    val imageFile = if (SDK_INT >= Build.VERSION_CODES.N) {
      try {
        getImageFileFromData(data, activity)
      } catch (e: Exception) {
        callback.onException(e)
        return
      }
    } else {
      try {
        getImageFileFromData(data, activity)
      } catch (e: IOException) {
        callback.onException(e)
        return
      }
    }

    // The Uri points at the re-encoded copy in the crop folder, not the gallery Uri, so this app
    // can grant it to the crop activity.
    imageUri = when {
      SDK_INT >= Build.VERSION_CODES.N -> imageFile?.let {
        FileProvider.getUriForFile(activity, activity.packageName+".crop", imageFile)
      }
      else -> imageFile?.let {
        Uri.fromFile(it)
      }
    }

    Log.d(TAG, "onPickImageResult, imageUri: $imageUri, displayName: $mDisplayName")

    if (mDoCrop) {
      val uri = imageUri
      if (uri == null) {
        doFinishCallback(null, callback)
        restoreState(activity)
      } else {
        cropImage(uri, activity, callback)
      }
    } else {
      if (imageFile == null) {
        doFinishCallback(null, callback)
        restoreState(activity)
      } else {
        doFinishCallback(imageFile.absolutePath, callback)
        restoreState(activity)
      }
    }
  } else {
    doFinishCallback(null, callback)
    restoreState(activity)
  }
}

/**
 * Crop flows may rotate the photo and then hand imageUri to the crop app; non-crop flows return
 * captureFile's path.
 */
private fun onCaptureImageResult(
  resultCode: Int,
  activity: Activity,
  callback: PickerCallback
) {
  Log.d(TAG, "onCaptureImageResult: resultCode: $resultCode, imageUri: $imageUri, captureFile: $captureFile")
  if (resultCode == Activity.RESULT_OK) {
    if (mDoCrop) {
      if (imageUri == null) {
        doFinishCallback(null, callback)
        restoreState(activity)
      } else {
        if (mRotate) {
          // The rotation is read through the content resolver because imageUri may be a
          // FileProvider content Uri; a null stream counts as 0 degrees.
          val rotation = activity.contentResolver.openInputStream(imageUri!!)?.use {
            readPhotoRotation(it)
          } ?: 0
          if (rotation != 0) {
            // The upright copy replaces imageUri, so the crop app receives already rotated pixels.
            val bitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, imageUri)
            if (bitmap != null) {
              saveBitmap(createRotateBitmap(rotation, bitmap), activity)?.let {
                imageUri = uriFromFile(activity, it)
              }
            }
          }
        }
        cropImage(imageUri!!, activity, callback)
      }
    } else {
      if (captureFile == null) {
        doFinishCallback(null, callback)
        restoreState(activity)
      } else {
        if (mRotate) {
          // Without cropping, the EXIF data is read straight from the camera's output file.
          val rotation = FileInputStream(captureFile).use {
            readPhotoRotation(it)
          }
          if (rotation != 0) {
            val bitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, imageUri)
            if (bitmap != null) {
              // captureFile now points at the rotated copy instead of the camera's file.
              captureFile = saveBitmap(createRotateBitmap(rotation, bitmap), activity)
            }
          }
        }
        doFinishCallback(captureFile!!.absolutePath, callback)
      }
    }
  } else {
    doFinishCallback(null, callback)
    restoreState(activity)
  }
}

/**
 * Decodes the picked image through a file descriptor, applies any EXIF rotation, and re-saves it
 * as a JPEG copy. The copy carries no EXIF data, because Bitmap.compress writes none.
 */
@RequiresApi(Build.VERSION_CODES.KITKAT)
private fun getImageFileFromData(data: Intent, activity: Activity): File? {
  val descriptor = activity.contentResolver.openFileDescriptor(data.data!!, "r")!!
  return descriptor.use {
    val fd = descriptor.fileDescriptor
    val fis = FileInputStream(fd)
    var b = BitmapFactory.decodeFileDescriptor(fd)
    if (mRotate) {
      val rotation = fis.use {
        readPhotoRotation(it)
      }
      if (rotation != 0) {
        b = createRotateBitmap(rotation, b)
      }
    }

    saveBitmap(b, activity)
  }
}

/**
 * Looks up the image's filesystem path in the DATA column, decodes it, rotates it if needed and
 * saves a copy.
 */
private fun getImageFileFromDataPreKitkat(data: Intent, activity: Activity): File? {
  val proj = arrayOf(MediaStore.Images.Media.DATA)
  val cursor = activity.contentResolver.query(data.data!!, proj, null, null, null)!!
  cursor.moveToFirst()

  val idx = cursor.getColumnIndex(proj[0])
  val path = cursor.getString(idx)
  cursor.close()

  var bitmap = BitmapFactory.decodeFile(path)
  if (mRotate) {
    val rotation = FileInputStream(path).use {
      readPhotoRotation(it)
    }
    if (rotation != 0) {
      bitmap = createRotateBitmap(rotation, bitmap)
    }
  }
  return saveBitmap(bitmap, activity)
}

/**
 * setRotate turns the image about its origin, and createBitmap shifts the result into view. At 90
 * or 270 degrees the width and height swap, so 4000x3000 becomes 3000x4000.
 */
private fun createRotateBitmap(rotation: Int, bitmap: Bitmap): Bitmap {
  val matrix = Matrix()
  matrix.setRotate(rotation.toFloat())
  return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
}

/**
 * Writes the bitmap as a JPEG at quality 100 into a new temp file; a null bitmap gives a null
 * file.
 */
private fun saveBitmap(bitmap: Bitmap?, activity: Activity): File? {
  if (bitmap == null) {
    Log.d(TAG, "bitmap to save is null, return null file")
    return null
  }

  val file = createTempFileForCrop(activity)
  // createTempFile has already created the file, so this normally does nothing.
  if (!file.exists()) {
    file.createNewFile()
  }

  FileOutputStream(file).use {
    val format = Bitmap.CompressFormat.JPEG
    val quality = 100
    bitmap.compress(format, quality, it)
  }

  return file
}

/**
 * Each call returns a new, uniquely named crop*.jpg in the external cache's crop folder; the !!
 * throws when externalCacheDir is null.
 */
private fun createTempFileForCrop(activity: Activity): File {
  val cacheDirPath = activity.externalCacheDir!!.absolutePath + File.separator + "crop"
  val cacheDir = File(cacheDirPath)
  if (!cacheDir.exists()) {
    cacheDir.mkdirs()
  }
  val name = "crop"
  val suffix = ".jpg"
  return File.createTempFile(name, suffix, cacheDir)
}

// 删除裁剪目录
private fun clearCropDir(activity: Activity) {
  val cacheDirPath = activity.externalCacheDir!!.absolutePath + File.separator + "crop"
  val cacheDir = File(cacheDirPath)

  if (cacheDir.exists()) {
    cacheDir.deleteRecursively()
  }
}

/**
 * Display name and path are not saved, so they are empty after the activity is recreated.
 */
fun onImagePickerSaveInstanceState(outState: Bundle?) {
  outState?.let {
    it.putInt(BUNDLE_PRE_SCREEN_ORIENTATION_KEY, preScreenOrientation)
    it.putBoolean(BUNDLE_DO_CROP_KEY, mDoCrop)
    it.putBoolean(BUNDLE_DO_FIX_ROTATION_KEY, mRotate)
    it.putParcelable(BUNDLE_CROP_PARAM_KEY, cropParam)
    it.putParcelable(BUNDLE_IMAGE_URI_KEY, imageUri)
    it.putParcelable(BUNDLE_CROP_URI_KEY, cropUri)
    it.putString(BUNDLE_CAPTURE_FILE_KEY, captureFile?.absolutePath)
  }
}

/**
 * Absent keys read as 0, false or null, so a bundle without these entries resets the flow state.
 */
fun onImagePickerRestoreInstanceState(savedInstanceState: Bundle?) {
  savedInstanceState?.let {
    preScreenOrientation = it.getInt(BUNDLE_PRE_SCREEN_ORIENTATION_KEY)
    mDoCrop = it.getBoolean(BUNDLE_DO_CROP_KEY)
    cropParam = it.getParcelable(BUNDLE_CROP_PARAM_KEY)
    imageUri = it.getParcelable(BUNDLE_IMAGE_URI_KEY)
    cropUri = it.getParcelable(BUNDLE_CROP_URI_KEY)
    mRotate = it.getBoolean(BUNDLE_DO_FIX_ROTATION_KEY)
    captureFile = it.getString(BUNDLE_CAPTURE_FILE_KEY)?.let { path -> File(path) }
  }
}

// 读取图片的旋转角度。
private fun readPhotoRotation(stream: InputStream): Int {
  var tag = 0

  try {
    val doc = ExifInterface(stream)
    val value = doc.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

    when (value) {
      ExifInterface.ORIENTATION_ROTATE_90 -> 90.also { tag = it }
      ExifInterface.ORIENTATION_ROTATE_180 -> 180.also { tag = it }
      ExifInterface.ORIENTATION_ROTATE_270 -> 270.also { tag = it }
    }
  } catch (e: Exception) {
    e.printStackTrace()
  }

  return tag
}

/**
 * Keys for the entries that onImagePickerSaveInstanceState writes and
 * onImagePickerRestoreInstanceState reads back.
 */
private const val BUNDLE_PRE_SCREEN_ORIENTATION_KEY = "ImagePickerPreScreenOrientation"
private const val BUNDLE_DO_FIX_ROTATION_KEY = "ImagePickerDoFixRotation"
private const val BUNDLE_DO_CROP_KEY = "ImagePickerDoCrop"
private const val BUNDLE_CROP_PARAM_KEY = "ImagePickerCropParam"
private const val BUNDLE_IMAGE_URI_KEY = "ImagePickerImageUri"
private const val BUNDLE_CROP_URI_KEY = "ImagePickerCropUri"
private const val BUNDLE_CAPTURE_FILE_KEY = "ImagePickerCaptureFile"
