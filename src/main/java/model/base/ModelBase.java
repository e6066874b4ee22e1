package model.base;

/**
 * 模型基类
 */
public class ModelBase {
}
