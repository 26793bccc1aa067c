package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name. The data binding compiler normally generates it;
 * it hands every layout lookup to the app's com.melrorio.zashpoc.DataBinderMapperImpl, which in
 * turn adds the mapper of the databinding adapters library.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.melrorio.zashpoc.DataBinderMapperImpl());
    }
}
