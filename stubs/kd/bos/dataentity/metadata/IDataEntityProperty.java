// Host platform stand-in: a property of a type.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
