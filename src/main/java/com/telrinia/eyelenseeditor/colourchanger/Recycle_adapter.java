package com.telrinia.eyelenseeditor.colourchanger;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Shows each drawable resource id in fontimagelist as the background of one round image cell. The
 * item count always follows the list size.
 */
public class Recycle_adapter extends RecyclerView.Adapter<Recycle_adapter.ViewHolder> {

    Context context;
    ArrayList<Integer> fontimagelist = new ArrayList<>();
    // Handed to each holder when it is created.
    ViewHolder.ItemClickListener mListener;


    public Recycle_adapter(Context context,ArrayList<Integer> fontimagelist)
    {
        this.context = context;
        // The list is kept by reference, so the caller's later changes appear only after a notify
        // call on this adapter.
        this.fontimagelist = fontimagelist;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_adapter,viewGroup,false);
        ViewHolder vh = new ViewHolder(view);
        vh.setClickListener(mListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Integer name = fontimagelist.get(position);

        // The Integer is a drawable resource id. It is applied as the background, not as the image
        // source.
        holder.font_imageview.setBackgroundResource(name);
    }

    @Override
    public int getItemCount() {
        return fontimagelist.size();
    }

    /**
     * Clicks anywhere on the row go to onClick below, which hands the holder's position to the
     * mListener that setClickListener stored.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public CircleImageView font_imageview ;
        public ViewHolder(View view)
        {
            super(view);

            font_imageview = (CircleImageView) view.findViewById(R.id.imageview_font);
            itemView.setOnClickListener(this);
        }

        public ItemClickListener mListener;
        public interface ItemClickListener
        {
            void onClickItem(int position);
        }

        public void setClickListener (ItemClickListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onClick(View view) {
            mListener.onClickItem(getAdapterPosition());
        }
    }
}
