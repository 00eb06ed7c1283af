/*
 * Routes data-binding lookups through a merged mapper: the constructor registers the app's
 * generated mapper, and the base class searches every mapper added.
 */
package androidx.databinding;

/**
 * Generated per app by the data-binding compiler: the mapper DataBindingUtil creates, holding the
 * app's own mapper (whose dependencies bring in the base adapters' mapper).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new ixveto.com.socksip.DataBinderMapperImpl());
  }
}
