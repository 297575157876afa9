/*
 * Builds the lens editor and hands a capture of it to the share screen. The adapter reports a
 * clicked row's position to onClickItem, which uses it as an index into lenslist, so the adapter's
 * rows must follow lenslist's order. The next button renders relativeLayout into a bitmap and
 * passes it in a Bundle to Share_fragment, which then takes over R.id.frame. relativeLayout is
 * static, so it always refers to the views of the most recently created instance.
 */
package com.telrinia.eyelenseeditor.colourchanger;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The editor: a picture with a lens on it inside relativeLayout, and below it a row of lens
 * colours. A tap on a colour puts that lens on the picture. The button captures relativeLayout and
 * opens Share_fragment with that capture.
 */
public class Main_fragment extends Fragment implements Recycle_adapter.ViewHolder.ItemClickListener {

    // Share_fragment's save captures this layout again.
    public static RelativeLayout relativeLayout;
    ImageView lens_image;
    RecyclerView recyclerView;
    Button nextbtn;
    /**
     * Four drawable ids, and index i is the lens shown after the row at position i is clicked; the
     * adapter is built from this same list.
     */
    ArrayList<Integer> lenslist = new ArrayList<>(Arrays.asList(R.drawable.lens_blue, R.drawable.lens_green, R.drawable.lens_brown, R.drawable.lens_violet));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_main, container, false);

        relativeLayout = (RelativeLayout) rootview.findViewById(R.id.relativelayout);
        lens_image = (ImageView) rootview.findViewById(R.id.lens_image);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerview);
        nextbtn = (Button) rootview.findViewById(R.id.btnnext);

        Recycle_adapter adapter = new Recycle_adapter(getActivity(), lenslist);
        // Registers this fragment as the receiver of the adapter's row clicks, which arrive in
        // onClickItem.
        adapter.mListener = this;
        // HORIZONTAL with reverseLayout false puts position 0 at the left and later positions to
        // its right.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The size is read at click time; createBitmap throws IllegalArgumentException if
                // the width or height is 0, so the layout must already have been measured.
                Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getWidth(), relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
                // Draws the picture and the current lens, so the capture shows whichever lens was
                // clicked last.
                relativeLayout.draw(new Canvas(bitmap));

                Bundle bundle = new Bundle();
                // The capture travels under the key "BITMAP", and the receiving fragment has to
                // read that same key.
                bundle.putParcelable("BITMAP", bitmap);
                Share_fragment fragment = new Share_fragment();
                fragment.setArguments(bundle);
                // replace removes this fragment from the frame, but the static relativeLayout
                // keeps pointing at its views until another Main_fragment is created.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
            }
        });

        return rootview;
    }

    @Override
    public void onClickItem(int position) {
        // An out-of-range position makes ArrayList.get throw IndexOutOfBoundsException.
        lens_image.setImageResource(lenslist.get(position));
    }
}
