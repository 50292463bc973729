package com.galmevio.speechnotes.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.speechnotes.R
import com.galmevio.speechnotes.ui.UpdateNoteActivity

/**
 * The RecyclerViewAdapter is responsible for replacing the
 * content of a custom layout for each item in the list of notes.
 *
 * @param activity Activity that starts the update screen for a result
 * @param context An Activity context with an onCreate() method
 * @param note_id Primary key ids of notes
 * @param note_text Notes themselves
 * @param dateTime_text Date&Time values of notes
 */
class RecyclerViewAdapter(
    private val activity: Activity,
    private val context: Context,
    private val note_id:ArrayList<String>,
    private val note_text:ArrayList<String>,
    private val dateTime_text:ArrayList<String>) :
    RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder>() {

    /**
     * The default view constructor of the Viewholder.
     *
     * @return MyViewHolder object from its constructor
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewAdapter.MyViewHolder
    {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because RecyclerView adds the item view itself. Passing parent
        // still lets the card's layout params be resolved.
        val view = inflater.inflate(R.layout.note_cardview, parent, false)

        return MyViewHolder(view)
    }

    /**
     * The default count method.
     *
     * @return Item count of one of the arraylists
     */
    override fun getItemCount(): Int
    {
        // The three lists are parallel: index i in note_id, note_text and dateTime_text describes
        // one note. Only note_id is counted, so the other two must hold at least as many entries,
        // or binding throws IndexOutOfBoundsException.
        return note_id.count()
    }

    // Assigns data from our main arraylists to current holder
    /**
     * Assigns/shows everthing under arraylists on related textviews
     * and links proper notes and their ids to update activity whenever
     * user clicks on one of the notes.
     *
     * @param holder To assign data in
     * @param position Current position of the data sets
     * @see UpdateNoteActivity
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int)
    {
        holder.noteText.text              = note_text[position]
        holder.dateTimeText.text          = dateTime_text[position]

        holder.parentLayout.setOnClickListener { view ->
            val intent = Intent(context, UpdateNoteActivity::class.java)

            // The id is passed as a String, the same type that updateData and deleteOneRow take as
            // row_id.
            intent.putExtra("id",   note_id[position])
            intent.putExtra("note", note_text[position])

            // The request is started on the activity rather than the context, so the result comes
            // back to that Activity's onActivityResult with request code 1.
            activity.startActivityForResult(intent,1)
        }
    }

    /**
     * The basic holder class. It holds the view component
     * in each specific location.
     *
     * @param itemView It inflates custom cardview layout.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        var noteText:TextView
        var dateTimeText:TextView
        var parentLayout: RelativeLayout

        init
        {
            noteText      = itemView.findViewById(R.id.textViewNote)
            dateTimeText  = itemView.findViewById(R.id.textViewDateTime)
            parentLayout  = itemView.findViewById(R.id.parentLayout)

            // The animation is attached once, when the holder is created. Rebinding a recycled
            // holder to another position does not set it again.
            val animation = AnimationUtils.loadAnimation(context, R.anim.translate_anim)
            parentLayout.animation = animation
        }
    }
}
