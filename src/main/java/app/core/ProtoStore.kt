package app.core

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import androidx.datastore.dataStoreFile
import com.google.protobuf.InvalidProtocolBufferException
import com.google.protobuf.MessageLite
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow

/** Reads and writes one protobuf-lite message as a DataStore file. */
class ProtoSerializer<T : MessageLite>(override val defaultValue: T) : Serializer<T> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun readFrom(input: InputStream): T = try {
        defaultValue.parserForType.parseFrom(input) as T
    } catch (e: InvalidProtocolBufferException) {
        throw CorruptionException("Cannot read proto.", e)
    }

    override suspend fun writeTo(t: T, output: OutputStream) = t.writeTo(output)
}

/**
 * A store of one message in the file [fileName] under the app's files dir. DataStore allows one
 * instance per file in a process, so every store of that file shares it.
 */
abstract class ProtoStore<T : MessageLite>(context: Context, fileName: String, defaultValue: T) {

    @Suppress("UNCHECKED_CAST")
    val dataStore: DataStore<T> = context.dataStoreFile(fileName).let { file ->
        open.getOrPut(file.absolutePath) {
            DataStoreFactory.create(ProtoSerializer(defaultValue)) { file }
        } as DataStore<T>
    }

    val data: Flow<T> get() = dataStore.data

    private companion object {
        val open = ConcurrentHashMap<String, DataStore<*>>()
    }
}
