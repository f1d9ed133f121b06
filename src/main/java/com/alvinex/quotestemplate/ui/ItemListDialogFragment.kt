/*
 * Shows one quote in a bottom sheet with buttons to change its favorite state, copy it and share
 * it. newInstance supplies the quote and the ShowAd, and onViewCreated binds the title, the button
 * label and the click listeners. The favorite and copy actions start a three-second timer that
 * then calls showAd.canShow(), while sharing starts no timer.
 */
package com.alvinex.quotestemplate.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.alvinex.quotestemplate.MainActivity
import com.alvinex.quotestemplate.Quote
import com.alvinex.quotestemplate.R
import com.alvinex.quotestemplate.ShowAd

class ItemListDialogFragment : BottomSheetDialogFragment() {

    companion object{
          /**
           * The quote and ad fields are set here, and the quote is kept in the arguments too, so a
           * fragment that the system recreates can read them again. onViewCreated reads both, and
           * the ShowAd must be the fragment whose childFragmentManager shows this one.
           */
          fun newInstance(_quote:Quote, _showAd:ShowAd):ItemListDialogFragment{

            var fragment = ItemListDialogFragment()
            fragment.quote = _quote
            fragment.showAd = _showAd
            fragment.arguments = Bundle().apply { putSerializable("quote", _quote) }

            return  fragment

        }
    }

    private lateinit var   quote:Quote
    private lateinit var   showAd:ShowAd
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        return inflater.inflate(R.layout.fragment_item_list_dialog_list_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

       // A fragment that the system recreates was not made by newInstance.
       if (!::quote.isInitialized) {
           quote = requireArguments().getSerializable("quote") as Quote
           showAd = parentFragment as ShowAd
       }
       requireView().findViewById<TextView>(R.id.modal_title).text = quote.quote
       if (quote.favorited){
           requireView().findViewById<MaterialButton>(R.id.favorite_button).text = "Unfavorite"
       }else{
           requireView().findViewById<MaterialButton>(R.id.favorite_button).text = "Favorite"
       }
        requireView().findViewById<MaterialButton>(R.id.favorite_button).setOnClickListener {

            val databaseExecuter = MainActivity.databaseExecuter
            // The current favorited value is passed along with the id. Exactly one updated row is
            // reported as success, and any other count as failure.
            val rowsUpdated = databaseExecuter.addToFavorite(quote.id,quote.favorited)
            if (rowsUpdated == 1){
                Toast.makeText(requireContext(),"action successful", Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(requireContext(),"action failed", Toast.LENGTH_SHORT).show()
            }



            // The timer starts whether or not the update succeeded.
            startTimer()
        }
        requireView().findViewById<MaterialButton>(R.id.copy_button).setOnClickListener {
            copy(quote)
        }
        requireView().findViewById<MaterialButton>(R.id.share_button).setOnClickListener {
            share(quote)
        }
    }


    private fun share(quote:Quote){
         // The text is the quote, a blank line, then the author; quote "Stay calm" by "Unknown"
         // gives "Stay calm \n\n Unknown", with the spaces around the line breaks kept.
         val text = "${quote.quote} \n\n ${quote.author}"
         val intent = Intent().also {
            it.action = Intent.ACTION_SEND
            it.putExtra(Intent.EXTRA_TEXT, text)
            it.type = "text/plain"
        }

        // A null title leaves the chooser with the system's default heading, and the text goes to
        // whichever app the user picks.
        startActivity(Intent.createChooser(intent,null))


    }

    private fun copy(quote:Quote){
        val text = "${quote.quote} \n\n ${quote.author}"
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // This is the same text as share. The label only describes the clip and is not what gets
        // pasted.
        val clipData = ClipData.newPlainText("quote copied",text)
        clipboard.setPrimaryClip(clipData)
        Toast.makeText(requireContext(),"Item copied ", Toast.LENGTH_SHORT).show()
        startTimer()
    }
    private fun startTimer(){
        // The timer runs three seconds with one-second ticks. onTick does nothing, so only
        // onFinish matters. The timer is not tied to the fragment, so canShow still runs if the
        // sheet is dismissed first.
        object : CountDownTimer(3000,1000){
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                showAd.canShow()
            }
        }.start()

    }

}
