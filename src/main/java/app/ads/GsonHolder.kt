package app.ads

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.InstanceCreator
import com.google.gson.LongSerializationPolicy
import com.google.gson.ReflectionAccessFilter
import com.google.gson.ToNumberPolicy
import com.google.gson.TypeAdapterFactory

import gson.Excluder
import sql.SqlTypesSupport

import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Collections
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
        val excluder = Excluder.DEFAULT
        val longSerializationPolicy = LongSerializationPolicy.DEFAULT
        val fieldNamingPolicy = FieldNamingPolicy.IDENTITY
        val instanceCreators = HashMap<Type, InstanceCreator<*>>()
        val factories = ArrayList<TypeAdapterFactory>()
        val hierarchyFactories = ArrayList<TypeAdapterFactory>()
        val objectToNumberStrategy = ToNumberPolicy.DOUBLE
        val numberToNumberStrategy = ToNumberPolicy.LAZILY_PARSED_NUMBER
        val reflectionFilters = LinkedList<ReflectionAccessFilter>()
        // Registered factories first, then hierarchy factories, each in reverse order
        val allFactories = ArrayList<TypeAdapterFactory>(hierarchyFactories.size + factories.size + 3)
        allFactories.addAll(factories)
        Collections.reverse(allFactories)
        val reversedHierarchyFactories = ArrayList(hierarchyFactories)
        Collections.reverse(reversedHierarchyFactories)
        allFactories.addAll(reversedHierarchyFactories)
        val sqlTypesSupported = SqlTypesSupport.SUPPORTS_SQL_TYPES
        // Every collection is passed as a copy, so later changes to the local lists cannot reach
        // the Gson instance.
        gson = Gson(
            excluder,
            fieldNamingPolicy,
            HashMap(instanceCreators),
            true,
            false,
            true,
            true,
            longSerializationPolicy,
            ArrayList(factories),
            ArrayList(hierarchyFactories),
            allFactories,
            objectToNumberStrategy,
            numberToNumberStrategy,
            ArrayList(reflectionFilters)
        )
    }
}
