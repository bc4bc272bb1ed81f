/*
 * Builds one Gson instance, created eagerly with the companion and shared through
 * GsonHolder.instance.gson. Field names map unchanged to JSON keys and longs serialize as JSON
 * numbers. JSON numbers read into Object-typed targets become Double, and those read into
 * Number-typed targets become lazily parsed numbers.
 */
package app.ads

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import com.google.gson.LongSerializationPolicy
import com.google.gson.ReflectionAccessFilter
import com.google.gson.ToNumberPolicy
import com.google.gson.TypeAdapterFactory

import java.lang.reflect.Type
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

class GsonHolder {

    companion object {
        @JvmField
        val instance = GsonHolder()
    }

    @JvmField
    val gson: Gson

    init {
        val longSerializationPolicy = LongSerializationPolicy.DEFAULT
        val fieldNamingPolicy = FieldNamingPolicy.IDENTITY
        val instanceCreators = HashMap<Type, InstanceCreator<*>>()
        val factories = ArrayList<TypeAdapterFactory>()
        val objectToNumberStrategy = ToNumberPolicy.DOUBLE
        // A lazily parsed number keeps the digit text and converts it only when a numeric accessor
        // is called.
        val numberToNumberStrategy = ToNumberPolicy.LAZILY_PARSED_NUMBER
        val reflectionFilters = LinkedList<ReflectionAccessFilter>()
        // The builder copies every collection, so later changes to the local lists cannot reach
        // the Gson instance; it also orders the registered factories itself.
        val builder = GsonBuilder()
            .setFieldNamingPolicy(fieldNamingPolicy)
            .setLongSerializationPolicy(longSerializationPolicy)
            .setObjectToNumberStrategy(objectToNumberStrategy)
            .setNumberToNumberStrategy(numberToNumberStrategy)
        // The creator, factory and filter collections are created empty, so these loops register
        // nothing and only the four policies above shape the result.
        instanceCreators.forEach { (type, creator) -> builder.registerTypeAdapter(type, creator) }
        factories.forEach { builder.registerTypeAdapterFactory(it) }
        reflectionFilters.forEach { builder.addReflectionAccessFilter(it) }
        gson = builder.create()
    }
}
