package com.ixtavan.player.message;

import java.util.Collections;
import java.util.List;

public class MessageListUtil {

	public static List<? extends Message2> sliceByRange(List<? extends Message2> list, int start, int end) {
		if (list == null || list.size() == 0) {
			return Collections.emptyList();
		}
		if (start < 0) {
			return Collections.emptyList();
		}
		if (start > end) {
			return Collections.emptyList();
		}
		if (start >= list.size()) {
			return Collections.emptyList();
		}
		if (end <= list.size()) {
			return list.subList(start, end);
		} else {
			return list.subList(start, list.size());
		}
	}

	/**
	 * 找到offset不大于指定offset的最后一个元素的index
	 */
	public static int findIndexAtOrBefore(List<? extends Message2> list, int offset) {
		if (list == null) {
			return -1;
		}
		int index = MessageListUtil.binarySearch(list, offset, false);

		// 插入点在首位时，返回首元素
		if (index <= 0) {
			return 0;
		}
		if (index >= list.size()) {
			return list.size() - 1;
		}

		while (index > 0) {
			// 不断往回走，直到obj的offset小于等于offset
			Message2 obj = list.get(index);
			if (obj.getOffset() > offset) {
				index--;
			} else {
				break;
			}
		}

		return index;
	}

	/**
	 * 按offset从小到大排列好的List中，寻找指定offset的节点，如果没有找到，返回对应的插入点。支持重复的offset
	 * 
	 * @param list
	 *            元素是以offset从小到大排列的
	 * @param offset
	 *            目标
	 * @return 插入点
	 */
	public static int binarySearch(List<? extends Message2> list, int offset, boolean includeTarget) {
		return binarySearchRange(list, offset, 0, list.size(), includeTarget);
	}

	/**
	 * 在指定范围内寻找offset的精确节点。目的是确保如果offset的元素有重复，一定可以找到比offset小的最后一个元素，或者offset在目标元素的插入点
	 * 
	 * @param list
	 *            序列
	 * @param offset
	 *            目标
	 * @param fromIndex
	 *            寻找范围起点
	 * @param toIndex
	 *            寻找范围终点(不包含)
	 * @param includeTarget
	 *            是否包含目标。 包含目标，指对于一个范围[start, end),如果end正好等于一个offset，是否需要将所有该offset对应的消息也包含进来 针对只需要(start, end)内的消息时，则为false;需要[start, end]内的消息时，则为true
	 */
	private static int binarySearchRange(List<? extends Message2> list, int offset, int fromIndex, int toIndex, boolean includeTarget) {
		int low = fromIndex;
		int high = toIndex - 1;

		while (low <= high) {
			int mid = (low + high) >>> 1;
			Message2 obj = list.get(mid);

			if (obj.getOffset() > offset) {
				// 中点偏大，在左侧继续查找
				high = mid - 1;
			} else if (obj.getOffset() < offset) {
				// 查找范围往后推一位(左侧开区间)
				low = mid + 1;
			} else {
				// 找到offset的精确坐标，如果同胞元素不止一个，则要确保找到的是第一个/最后一个。这样可以确保一定可以找到在该offset之前的最后一个元素，或者该offset的插入点
				return adjustToBoundary(list, offset, mid, includeTarget);
			}
		}
		return low;
	}

	/**
	 * 将元素(index)调整到offset节点的边界位置
	 * 
	 * @param list
	 * @param offset
	 *            当前节点的offset
	 * @param index
	 *            当前节点的index
	 * @param lowOrHigh
	 *            为true时调整到右侧边界，否则调整到左侧边界
	 */
	private static int adjustToBoundary(List<? extends Message2> list, int offset, int index, boolean lowOrHigh) {
		// 如果同胞元素左侧为空，无需调整
		if (index == 0 && !lowOrHigh) {
			return index;
		}

		if (lowOrHigh) {
			// 获取队列边界
			int high = list.size() - 1;
			// 到达右侧边界，停止调整
			// 如果当前offset和目标offset相等，则往下找
			while (index < high && list.get(index).getOffset() == offset) {
				index++;
			}
		} else {
			// 如果当前offset和目标offset相等，则往上找
			while (index >= 0 && list.get(index).getOffset() == offset) {
				index--;
			}
			// 回到第一个等于目标offset的位置
			index++;
		}
		return index;
	}

}
