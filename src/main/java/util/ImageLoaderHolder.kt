package util

import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * Loads the questionnaire's images from their URLs, through Picasso.
 */
object ImageLoaderHolder {
    object ImageLoader {
        /** Loads url into the view; onError runs when the image could not be loaded. */
        fun load(view: ImageView, url: String, scaleType: ImageView.ScaleType, onError: () -> Unit) {
            view.scaleType = scaleType
            Picasso.with(view.context).load(url).into(view, object : Callback {
                override fun onSuccess() {}
                override fun onError() = onError()
            })
        }

        fun clear(view: ImageView) {
            Picasso.with(view.context).cancelRequest(view)
            view.setImageDrawable(null)
        }
    }
}
