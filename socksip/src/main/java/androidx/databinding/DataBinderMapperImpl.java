// Generated per app by Android's data binding build (not in any served package), here in its
// plain form: DataBindingUtil's mapper, which holds the app's own mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new ixveto.com.socksip.DataBinderMapperImpl());
    }
}
