package com.telrinia.eyelenseeditor.colourchanger;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Shows each drawable resource id in lensimagelist as the background of one round image cell. The
 * item count always follows the list size.
 */
public class Recycle_adapter extends RecyclerView.Adapter<Recycle_adapter.ViewHolder> {

    Context context;
    ArrayList<Integer> lensimagelist = new ArrayList<>();
    // Handed to each holder when it is created.
    ViewHolder.ItemClickListener mListener;


    public Recycle_adapter(Context context,ArrayList<Integer> lensimagelist)
    {
        this.context = context;
        // The list is kept by reference, so the caller's later changes appear only after a notify
        // call on this adapter.
        this.lensimagelist = lensimagelist;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_adapter,viewGroup,false);
        ViewHolder vh = new ViewHolder(view);
        vh.setClickListener(mListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The Integer is a drawable resource id. It is applied as the background, not as the image
        // source.
        holder.lens_imageview.setBackgroundResource(lensimagelist.get(position));
    }

    @Override
    public int getItemCount() {
        return lensimagelist.size();
    }

    /**
     * Clicks anywhere on the row go to onClick below, which hands the holder's position to the
     * mListener that setClickListener stored.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public CircleImageView lens_imageview ;
        public ViewHolder(View view)
        {
            super(view);

            lens_imageview = (CircleImageView) view.findViewById(R.id.imageview_font);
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
