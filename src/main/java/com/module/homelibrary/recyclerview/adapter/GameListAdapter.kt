/*
 * Binds a list of GameData to item_game_list rows in a RecyclerView. The item type chooses the
 * bottom label, the icon padding, and which image field Glide loads. Each row's height and padding
 * depend on its position, giving the first and last rows extra space. A row click hands the holder
 * and its item to an optional listener.
 */
package com.module.homelibrary.recyclerview.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.kit.base.GlobalContext
import com.module.common.utils.DensityUtils

import com.bumptech.glide.Glide
import com.module.homelibrary.R
import com.module.homelibrary.recyclerview.data.GameData

class GameListAdapter  : RecyclerView.Adapter<GameListAdapter.GameListHolder>(){
    class GameListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Assigning a new list does not redraw rows by itself.
     */
    var datas = listOf<GameData>()
    /**
     * Called with the holder and its bound item when a row is clicked; when null, clicks do
     * nothing.
     */
    var listener:((holder:GameListHolder,data:GameData)->Unit)?=null

    override fun getItemCount(): Int {
        return datas.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameListHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_game_list,parent,false)
        return GameListHolder(itemView)
    }

    override fun onBindViewHolder(holder: GameListHolder, position: Int) {
        val item = datas[position]

        holder.itemView.apply {
            Glide.with(context).apply {

                // Types other than 1 and 2 set neither label nor icon, so a recycled row keeps
                // what it last showed.
                when(item.type){
                    1->{
                        findViewById<TextView>(R.id.tvBottom).text = "+10000"

                        findViewById<ImageView>(R.id.ivIcon).apply {
                            // Clears the 9dp padding a recycled type-2 row may still carry.
                            setPadding(0,0,0,0)

                        }
                        load(item.image).into(findViewById<ImageView>(R.id.ivIcon))

                    }
                    2->{
                        findViewById<TextView>(R.id.tvBottom).text = "领取"
                        // Type 2 insets its icon by 9dp on every side and shows white until the
                        // image loads.
                        val padding = DensityUtils.dp2px(context, 9f)

                        findViewById<ImageView>(R.id.ivIcon).apply {
                            setPadding(padding,padding,padding,padding)
                        }
                        load(item.icon).placeholder(ColorDrawable(Color.WHITE)).into(findViewById<ImageView>(R.id.ivIcon))

                    }
                }
            }
            findViewById<TextView>(R.id.tvTitle).text =item.title
            findViewById<TextView>(R.id.tvSubTitle).text = item.subTitle
            setOnClickListener {
                listener?.invoke(holder,item)
            }

            //底部间距
            val params = layoutParams
            // Position 0 is checked first, so in a one-item list that item gets the first-row
            // layout, not the last-row one. The last row is 96.5dp tall with 18dp of bottom
            // padding, and middle rows are 81dp with no padding.
            when(position){
                0->{
                    params.height = DensityUtils.dp2px(GlobalContext.get(), 85.5f)

                    setPadding(0,DensityUtils.dp2px(GlobalContext.get(), 9f),0,0)
                }

                (itemCount-1)->{
                    params.height = DensityUtils.dp2px(GlobalContext.get(), 96.5f)
                    setPadding(0,0,0,DensityUtils.dp2px(GlobalContext.get(), 18f))
                }
                else->{
                    params.height = DensityUtils.dp2px(GlobalContext.get(), 81f)
                    setPadding(0,0,0,0)
                }
            }
            // Assigning layoutParams again makes the view request a new layout, so the changed
            // height takes effect.
            layoutParams = params
        }

    }
}
