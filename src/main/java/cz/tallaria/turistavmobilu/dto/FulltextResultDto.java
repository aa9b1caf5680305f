/*
 * Pairs a list of SearchDto results with a lastRequest value; both are set by the constructor and
 * exposed through getters, with no setters.
 */
package cz.tallaria.turistavmobilu.dto;

import java.util.List;

public class FulltextResultDto {
    Long lastRequest;
    List<SearchDto> result;

    public FulltextResultDto(Long lastRequest, List<SearchDto> result) {
        this.lastRequest = lastRequest;
        this.result = result;
    }

    public Long getLastRequest() {
        return lastRequest;
    }

    public List<SearchDto> getResult() {
        return result;
    }
}
