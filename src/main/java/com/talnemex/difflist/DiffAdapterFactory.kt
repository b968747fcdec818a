/*
 * Turns registrations made in a builder block into adapters and recycled-view pools that share one
 * set of view types. The constructor runs the builder once. Each registration becomes a
 * RawHolderInfo whose view type is its position in the registry. createAdapter binds a
 * caller-supplied context into every holder creator and hands the resulting HolderInfo list to
 * DiffAdapter. The pools use the same view types, so each registration's optional recycling cap
 * applies to views from adapters built by this factory.
 */
package com.talnemex.difflist

import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * The builder block runs only here, once per factory. defaultMaxRecycledViewCount is the cap that
 * registrations use when they don't pass their own.
 */
class DiffAdapterFactory<AdapterCreationContext>(defaultMaxRecycledViewCount: Int? = null, build: Builder<AdapterCreationContext>.() -> Unit) {
    private val holders = Builder<AdapterCreationContext>(defaultMaxRecycledViewCount)
        .apply(build)
        .typesRegistry.toList()

    /**
     * Each call builds a fresh HolderInfo list that closes over the given context, so adapters
     * made with different contexts don't share creators.
     */
    fun createAdapter(context: AdapterCreationContext) = DiffAdapter(holders.map { it.toHolderInfo(context) })

    /**
     * Because of lazy, the pool is built on the first call to getPersistentRecycledViewPool, and
     * every later call returns that same instance.
     */
    private val recycledViewPool: RecyclerView.RecycledViewPool by lazy {
        createRecycledViewPool()
    }

    fun getPersistentRecycledViewPool() = recycledViewPool

    /**
     * Returns a new pool on each call. Types whose cap is null keep the pool's own default limit.
     */
    fun createRecycledViewPool() = RecyclerView.RecycledViewPool().apply {
        holders.forEach { info ->
            info.maxRecycledViewsCount?.also { viewCount ->
                setMaxRecycledViews(info.viewType, viewCount)
            }
        }
    }

    class Builder<AdapterCreationContext>(val defaultMaxRecycledViewCount: Int? = null) {
        internal val typesRegistry = ArrayList<RawHolderInfo<AdapterCreationContext, out Any>>()

        /**
         * Lets several registrations share one erased class T by testing the runtime type of a
         * field. For example, with R = String and getGenericField = { it.value }, an item whose
         * value is "a" matches, and one whose value is 1 does not.
         */
        inline fun <reified T : Any, reified R> registerGeneric(
            @LayoutRes layoutRes: Int,
            noinline getGenericField: (T) -> Any?,
            maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
            fullWidth: Boolean = false,
            noinline createHolder: AdapterCreationContext.(View) -> TypedViewHolder<out T>
        ) {
            register(
                T::class.java,
                layoutRes,
                maxRecycledViewsCount,
                fullWidth,
                createHolder,
                // matches items of type T whose generic field is an R
                { item: T -> getGenericField(item) is R }
            )
        }

        inline fun <reified T : Any> register(
            @LayoutRes layoutRes: Int,
            maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
            fullWidth: Boolean = false,
            noinline createHolder: AdapterCreationContext.(View) -> TypedViewHolder<T>
        ) {
            register(
                T::class.java,
                layoutRes,
                maxRecycledViewsCount,
                fullWidth,
                createHolder,
                null
            )
        }

        fun <T : Any> register(
            clazz: Class<T>,
            @LayoutRes layoutRes: Int,
            maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
            fullWidth: Boolean = false,
            createHolder: AdapterCreationContext.(View) -> TypedViewHolder<T>
        ) {
            register(
                clazz,
                layoutRes,
                maxRecycledViewsCount,
                fullWidth,
                createHolder,
                null
            )
        }

        /**
         * viewType is read before the add, so the first registration gets 0, the second 1, and so
         * on, matching list indices.
         */
        fun <T : Any> register(
            clazz: Class<T>,
            @LayoutRes layoutRes: Int,
            maxRecycledViewsCount: Int? = defaultMaxRecycledViewCount,
            fullWidth: Boolean = false,
            createHolder: AdapterCreationContext.(View) -> TypedViewHolder<out T>,
            genericFieldMatcher: ((T) -> Boolean)?
        ) {
            typesRegistry.add(
                RawHolderInfo(
                    create = createHolder,
                    layoutRes = layoutRes,
                    viewType = typesRegistry.size,
                    fullWidth = fullWidth,
                    maxRecycledViewsCount = maxRecycledViewsCount,
                    itemClass = clazz,
                    genericFieldMatcher = genericFieldMatcher
                )
            )
        }
    }

    /**
     * A registration whose holder creator still needs a context receiver. T keeps itemClass and
     * genericFieldMatcher agreeing on the item type.
     */
    data class RawHolderInfo<AdapterCreationContext, T : Any>(
        val create: AdapterCreationContext.(View) -> TypedViewHolder<*>,
        val layoutRes: Int,
        val viewType: Int,
        val fullWidth: Boolean,
        val maxRecycledViewsCount: Int?,
        val itemClass: Class<T>,
        val genericFieldMatcher: ((T) -> Boolean)?
    ) {
        /**
         * Fixes the context as the creator's receiver, which gives DiffAdapter a creator that
         * takes only a View.
         */
        fun toHolderInfo(context: AdapterCreationContext): DiffAdapter.HolderInfo<T> {
            return DiffAdapter.HolderInfo(
                { context.create(it) },
                layoutRes,
                viewType,
                fullWidth,
                itemClass,
                genericFieldMatcher
            )
        }
    }
}
