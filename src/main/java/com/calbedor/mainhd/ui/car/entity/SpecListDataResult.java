/*
 * A BaseDataResult over pinned-header entries of spec groups and specs, plus a seriesInfo that
 * starts as an empty SeriesEntity.
 */
package com.calbedor.mainhd.ui.car.entity;

import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.base.BasePinnedHeaderEntity;

public class SpecListDataResult extends BaseDataResult<BasePinnedHeaderEntity<SpecGroupEntity, SpecEntity>> {

	public SeriesEntity seriesInfo = new SeriesEntity();
}
